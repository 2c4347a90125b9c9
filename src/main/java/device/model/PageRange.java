/*
 * Holds a page span whose bounds the constructor checks: from in 0..95, to in 1..96, and from
 * below to. Anything else throws IllegalArgumentException. The fields are public, so code that
 * assigns them directly later bypasses these checks.
 */
package device.model;

public class PageRange {
    public int from;
    public int to;

    public PageRange(int from, int to) {
        if (from < 0 || from > 95) {
            throw new IllegalArgumentException("from argument should be in 0..95");
        }

        if (to < 1 || to > 96) {
            throw new IllegalArgumentException("to argument should be in 1..96");
        }

        // Together with the two range checks, this accepts (0, 96) but rejects (5, 5) and (10, 3),
        // so every range spans at least one step.
        if (from >= to) {
            throw new IllegalArgumentException("From range should be less then to range");
        }
        this.from = from;
        this.to = to;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PageRange pageRange = (PageRange) o;
        return from == pageRange.from &&
                to == pageRange.to;
    }

    @Override
    public int hashCode() {
        // For example, (0, 96) hashes to 96 and so does (1, 65), since 31 * 1 + 65 = 96. Equal
        // hashes are allowed because equals still compares both fields.
        return 31 * from + to;
    }

    @Override
    public String toString() {
        return "{" + "from=" + from + ", to=" + to + '}';
    }
}
