/*
 * Splits a passive-readers response into a count byte and three fixed 5-byte reader slices;
 * readBytes returns an empty array.
 */
package device.frame;

import java.util.Arrays;

public class ReadPassiveReadersResponseFrame extends ResponseFrame {

    byte numberOfReaders;
    byte[] firstReader;
    byte[] secondReader;
    byte[] thirdReader;

    @Override
    public void parse(byte[] data) {
        super.parse(data);
        // The count is stored but does not decide how many slices are taken; all three are always
        // copied.
        numberOfReaders = data[1];
        // The slices span bytes 2-6, 7-11 and 12-16. If a slice runs past the end, copyOfRange
        // pads it with zeros. A slice whose start lies past the end throws
        // ArrayIndexOutOfBoundsException; for example, 10-byte data fails on the third slice.
        firstReader = Arrays.copyOfRange(data, 2, 7);
        secondReader = Arrays.copyOfRange(data, 7, 12);
        thirdReader = Arrays.copyOfRange(data, 12, 17);
    }

    public byte[] getFirstReader() {
        return firstReader;
    }

    public byte getNumberOfReaders() {
        return numberOfReaders;
    }

    public byte[] getSecondReader() {
        return secondReader;
    }

    public byte[] getThirdReader() {
        return thirdReader;
    }

    @Override
    public String toString() {
        return "ReadPassiveReadersResponseFrame{" +
                "numberOfReaders=" + numberOfReaders +
                ", firstReader=" + Arrays.toString(firstReader) +
                ", secondReader=" + Arrays.toString(secondReader) +
                ", thirdReader=" + Arrays.toString(thirdReader) +
                '}';
    }

    @Override
    public byte[] readBytes() {
        return new byte[0];
    }
}
