/*
 * Carries one immutable integer tab value, set at construction.
 */
package vchat.common.voice.tab

class TabChangeEvent {
    val tab: Int

    constructor(tab: Int) {
        this.tab = tab
    }
}
