/*
 * Mutable filter criteria: a nullable gender flag, where null means any gender, an age range with
 * defaults 18 to 50, and a set of chosen countries.
 */
package vchat.contacts.main.filter

import vchat.common.manager.CountryManager

data class Filter(
    var female: Boolean? = null,
    var ageFrom: Int = 18,
    var ageTo: Int = 50,
    var countrySet: HashSet<CountryManager.Country> = HashSet()
)
