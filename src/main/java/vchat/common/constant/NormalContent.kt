/*
 * Holds one shared Int in the companion object, starting at 0 and replaced only through
 * setNormalValue.
 */
package vchat.common.constant

class NormalContent{

    companion object {

        private var normalValue: Int = 0

        fun getNormalValue(): Int {
            return normalValue
        }

        fun setNormalValue(value: Int) {
            normalValue = value
        }
    }

}
