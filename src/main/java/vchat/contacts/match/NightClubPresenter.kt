package vchat.contacts.match

import vchat.contacts.match.contract.NightClubContract

/**
 * The night club screen's presenter; the discover tab adds one as an extend presenter.
 */
class NightClubPresenter : NightClubContract.Presenter()
