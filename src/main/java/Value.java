import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.SocketConnection;

import net.dclausen.microfloat.MicroDouble;

/**
 * Tagged value. type says which field is meaningful, and the other fields keep their defaults.
 */
public class Value {

	/**
	 * Holds MicroDouble bits rather than an integer, so 0L means 0.0.
	 */
	public long dVal=0; // In the case of a number
	public String sVal=null; // Incase of a string
	public boolean bVal=false; // Incase of a boolean
	public Object oVal=null; // Incase of just an object
	public short type=0;		// The type of object
	
	/*-- For tcp/ip etc */
	
	public DataInputStream dis = null;
	public DataOutputStream dos = null;
	
	/*-- Types */
	
	public static final short NUM=101;
	public static final short TXT=102;
	public static final short BOL=103;
	public static final short OBJ=104;
	
	public String toString() {
		
		if (type==NUM) return MicroDouble.toString(dVal);
		if (type==TXT) return sVal;
		if (type==BOL) return String.valueOf(bVal);
		if (type==OBJ) return String.valueOf(oVal);
		
		// Type 0, left by the no-argument constructor, gives null.
		return null;
		
	}
	
	public Value() {
		
		super();
		
	}
	
	public Value(Object o) {
		
		super();
		
		oVal=o;
		type=OBJ;
		
	}
	
	public Value(String s) {
		
		super();
		
		sVal=s;
		type=TXT;
		
	}
	
	public Value(long l) {
		
		super();
		
		dVal=l;
		type=NUM;
		
	}
	
	/**
	 * dis or dos stays null when its stream cannot be opened, so users of these fields must check
	 * for null.
	 */
	public Value(SocketConnection sc) {
		
		type = OBJ;
		
		oVal = sc;
		
		try {
			
			dis = sc.openDataInputStream(); 
			dos = sc.openDataOutputStream();
		
		} catch (Exception ee) {
		}
		
	}
	
}
