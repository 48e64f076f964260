/*
 * A generic holder that pairs a label and a key with a value of any type T, through plain getters
 * and setters and with no validation.
 */
package vchat.common.ad;

public class AdInfo<T> {
    String label;
    String key;
    T value;

    public T getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
