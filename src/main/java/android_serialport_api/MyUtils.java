/*
 * Turns command strings into framed byte or int sequences for a serial device and formats bytes as
 * hex text. Each command character is converted to a hex string by FromStringtoHex and then packed
 * back into one byte by uniteBytes. The frame builders put an ESC byte (27) before the command
 * bytes and a carriage return (13) after them. The static fields hold port settings with defaults.
 */
package android_serialport_api;

public class MyUtils {
	public static String sp_name = "";
	public static String sp_baud = "9600";
	public static boolean mfd_b = false;

	/**
	 * Returns the character code as a hex string.
	 * @param sour
	 * @return
	 */
	public static String FromStringtoHex(char sour){
		return Integer.toHexString(sour);
	}
    public static byte uniteBytes(byte src0, byte src1) {   
        // Each argument is one ASCII hex digit read as a nibble. For 'K' (0x4B), "4b" gives '4'
        // and 'b': 0x4 shifted left becomes 0x40, OR 0x0B gives 0x4B.
        byte _b0 = Byte.decode("0x" + new String(new byte[]{src0})).byteValue();   
        _b0 = (byte)(_b0 << 4);   
        byte _b1 = Byte.decode("0x" + new String(new byte[]{src1})).byteValue();   
        return (byte)(_b0 | _b1);   
    } 
    private static final String hexDigits = "0123456789ABCDEF";
  
    public final String toHex(byte b) {
            // The high nibble is masked after the signed shift, so -1 becomes "FF".
            return "" + hexDigits.charAt((b >> 4) & 0x0f)
                            + hexDigits.charAt(b & 0x0f);
    }
    
	/**
	 * Each byte becomes two uppercase digits followed by a space, so {27, 13} gives "1B 0D ".
	 */
	public static String printHexString(byte[] b) {
		String hint = "";
		for (int i = 0; i < b.length; i++) {
			String hex = Integer.toHexString(b[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			hint += hex.toUpperCase() + " ";
		}
		return hint;
	}
	
	public static byte[] setComand(String comand){
		// A command of n characters needs n+4 bytes, for ESC, the command, 'Z', '2' and CR. For
		// "K6" the result is 27, 0x4B, 0x36, 90, 50, 13.
		byte[] b = new byte[comand.length()+2+2];
		b[0] = 27;
		for (int i = 0; i < comand.length(); i++) { 
			String d = FromStringtoHex(comand.charAt(i));
			b[i+1] = uniteBytes(d.getBytes()[0], d.getBytes()[1]);
		}
		b[comand.length()+1] = 90;  //Z
		b[comand.length()+2] = 50;  //2
		b[comand.length()+3] = 13;	//\r
		return b;
	}
	
	
	public static int[] SendEnd(){
		// The array holds 8198 ints. Everything after the two marker letters stays zero.
		int[] bt = new int[256*32+6];
		bt[0] = 69;  //E
		bt[1] = 68;  //D
	return bt;
	}
	public static int[] SendEB(){
		int[] bt = new int[256*32+6];
		bt[0] = 69;  //E
		bt[1] = 66;  //B
	return bt;
	}
	public static int[] setComandbackints(String comand){
		// The frame is ESC, the command and CR, so it has n+2 entries. For "K6Z2" it is 27, 75,
		// 54, 90, 50, 13.
		int[] b = new int[comand.length()+1+1];
		b[0] = 27;
		for (int i = 0; i < comand.length(); i++) { 
			String d = FromStringtoHex(comand.charAt(i));
			b[i+1] = uniteBytes(d.getBytes()[0], d.getBytes()[1]);
		}
		b[comand.length()+1] = 13;	//\r
		return b;
	}
	
}
