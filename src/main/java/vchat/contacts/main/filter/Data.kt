/*
 * Module-level filter state shared across the package: a current Filter, a LiveData that starts
 * from its own default Filter, and a user id; setFilter does not update the LiveData.
 */
package vchat.contacts.main.filter

import androidx.lifecycle.MutableLiveData
import vchat.common.manager.UserManager

private var filter: Filter = Filter()
/**
 * Read from UserManager once, when these top-level properties initialise; later changes come only
 * through setUserId.
 */
private var userId: Long = UserManager.getInstance().userInfo.userId

private val filterLiveData = MutableLiveData(Filter())

fun getFilterLiveData(): MutableLiveData<Filter> {
    return filterLiveData
}

fun getFilter(): Filter {
    return filter
}

fun getUserId (): Long {
    return  userId
}
fun setFilter(value: Filter) {
    filter = value
}

fun setUserId (uid: Long) {
    userId = uid
}
