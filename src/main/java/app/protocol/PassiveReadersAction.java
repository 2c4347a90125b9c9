/*
 * Describes up to three passive readers as byte arrays, plus a count of how many were supplied.
 * Instances come only from the Builder: its with methods store reader arrays, and build() gives
 * each missing one five zero bytes and counts the rest.
 */
package app.protocol;

import de.ixnora.android.device.annotation.DomAction;

import java.util.Arrays;

@DomAction
public final class PassiveReadersAction {
    private byte[] firstReader;
    private byte[] secondReader;
    private byte[] thirdReader;
    private byte count;

    public static PassiveReadersAction.Builder createBuilder() {
        return new PassiveReadersAction.Builder();
    }

    public byte[] getFirstReader() {
        return firstReader;
    }

    public byte getCount() {
        return count;
    }

    public byte[] getSecondReader() {
        return secondReader;
    }

    public byte[] getThirdReader() {
        return thirdReader;
    }

    @Override public String toString() {
        return "SetPassiveReadersAction" + "{"
            + "numberOfReaders=" + count
            + ", firstReader=" + Arrays.toString(firstReader)
            + ", secondReader=" + Arrays.toString(secondReader)
            + ", thirdReader=" + Arrays.toString(thirdReader)
            + "}";
    }

    private PassiveReadersAction(byte numberOfReaders, byte[] firstReader, byte[] secondReader, byte[] thirdReader) {
        count = numberOfReaders;
        this.firstReader = firstReader;
        this.secondReader = secondReader;
        this.thirdReader = thirdReader;
    }

    public static final class Builder {
        byte[] firstReader;
        byte[] secondReader;
        byte[] thirdReader;

        public PassiveReadersAction build() {
            // The count depends only on which readers were given, not on their position: first and
            // third set give 2, with the second filled by zeros.
            byte numberOfReaders = 0;

            // build() writes the zero arrays back into the builder's own fields, so calling it
            // again on the same builder counts all three readers.
            if (firstReader == null)
                firstReader = new byte[5];
            else
                numberOfReaders++;

            if (secondReader == null)
                secondReader = new byte[5];
            else
                numberOfReaders++;

            if (thirdReader == null)
                thirdReader = new byte[5];
            else
                numberOfReaders++;

            return new PassiveReadersAction(numberOfReaders, firstReader, secondReader, thirdReader);
        }

        /**
         * The array is stored as given, with no length check and no copy.
         */
        public Builder withFirstReader(byte[] reader) {
            this.firstReader = reader;
            return this;
        }

        public Builder withSecondReader(byte[] reader) {
            this.secondReader = reader;
            return this;
        }

        public Builder withThirdReader(byte[] reader) {
            this.thirdReader = reader;
            return this;
        }
    }
}
