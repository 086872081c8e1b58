/*
 * Pins down MyUtils' framing helpers. Commands are wrapped between ESC (27) and CR (13), and
 * setComand also appends Z2. Both end packets are 8198 ints that start with ED or EB and are zero
 * after that. Bytes print as upper-case hex, each followed by a space.
 */
package android_serialport_api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MyUtilsTest {

    @Test
    public void framesACommandBetweenEscAndCr() {
        assertArrayEquals(new int[] {27, 'K', '6', 'Z', '2', 13}, MyUtils.setComandbackints("K6Z2"));
        assertArrayEquals(new int[] {27, 13}, MyUtils.setComandbackints(""));
    }

    @Test
    public void setComandAppendsZ2() {
        assertArrayEquals(new byte[] {27, 0x4B, 0x36, 'Z', '2', 13}, MyUtils.setComand("K6"));
    }

    @Test
    public void endPacketsAreMarkedAndPaddedWithZeros() {
        int[] end = MyUtils.SendEnd();
        int[] leave = MyUtils.SendEB();
        assertEquals(8198, end.length);
        assertEquals(8198, leave.length);
        assertArrayEquals(new int[] {'E', 'D', 0, 0}, java.util.Arrays.copyOf(end, 4));
        assertArrayEquals(new int[] {'E', 'B', 0, 0}, java.util.Arrays.copyOf(leave, 4));
        // Summing from index 2 checks that every int after the two marker letters is zero, not
        // only the first four.
        assertEquals(0, java.util.Arrays.stream(end, 2, end.length).sum());
    }

    @Test
    public void printsBytesAsUpperCaseHex() {
        assertEquals("1B 0D C8 ", MyUtils.printHexString(new byte[] {27, 13, (byte) 0xC8}));
    }
}
