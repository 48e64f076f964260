package vchat.contacts.main

/**
 * The discover tab's second page: users nearest to where this device last was.
 */
class NearbyFragment : NewbieFragment() {
    override val onlyNewbie: Boolean = false
}
