/*
 * Holds a set of integer size attributes plus a label, and equality and hashing use only value.
 * The float constructor truncates toward zero, so 3.9f gives 3 and -1.5f gives -1, and it leaves
 * type at 0, while the no-argument constructor sets type to 2.
 */
package app.dictionary.ui;

public class SizeValue {
    public String label;
    public int flags;
    public int value;
    public int type;
    public int index;
    public int count;
    public int extra;

    public SizeValue() {
        this.type = 2;
    }

    public SizeValue(float i) {
        this.value = (int) i;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (getClass() != o.getClass()) return false;
        SizeValue other = (SizeValue) o;
        return value == other.value;
    }

    @Override
    public int hashCode() {
        return 31 + value;
    }
}
