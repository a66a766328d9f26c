import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import net.dclausen.microfloat.MicroDouble;

/**
 * Run-time state shared by the nodes, the MIDlet and GraphixScreen: variables, procedures, the
 * argument stack, the loop flags, output, input, files and the library. Names are kept upper-cased.
 */
public class WorkSpace {

	//--------------------------- Variables ----------------------------

	public static Hashtable symTab = new Hashtable();	// Variables, and arrays as Vectors
	static Hashtable procs = new Hashtable();			// Procedures and the entry point
	static Hashtable files = new Hashtable();			// Record stores by file handle
	static Hashtable nextRecord = new Hashtable();		// Record to read next by file handle

	public static Stack stack = new Stack();			// Arguments and SELECT values
	public static int paramNumber = 0;					// Arguments pushed by the last list
	public static boolean breakFlag = false;
	public static boolean contFlag = false;

	public static CellularBASIC parent = null;			// The MIDlet
	public static Display display = null;
	public static TextField inTextField = null;			// Input field on the output form
	public static volatile boolean inReady = false;		// Set when input has been entered
	public static int color = 0;						// RGB colour for graphics
	static int gLine = 0;								// Next text line on the graphics screen

	// Library names; a name's code is its place in this list plus one.
	static final String[] LIBRARY = { "CLS", "AXIS", "COLOR", "CONNECT", "SEND", "RECEIVE" };

	//---------------------- Variables and procedures -----------------------

	/**
	 * Forgets the variables, procedures, files and flags of the last run.
	 */
	public static void reset() {

		symTab.clear();
		procs.clear();
		files.clear();
		stack.removeAllElements();
		breakFlag = contFlag = false;
		color = 0;

	}

	public static void putVar(Object name, Object value) {

		symTab.put(name.toString().toUpperCase(), value);

	}

	// An unknown name reads as the number 0.
	public static Value getVar(Object name) {

		Value v = (Value) symTab.get(name.toString().toUpperCase());

		return v == null ? new Value(0L) : v;

	}

	public static void delVar(Object name) {

		symTab.remove(name.toString().toUpperCase());

	}

	// Element i-1 of the Vector holds index i; the Vector is created and grown as needed.
	public static void putArrayElement(Object name, Value index, Value value) {

		String key = name.toString().toUpperCase();
		int i = MicroDouble.intValue(index.dVal);

		if (!(symTab.get(key) instanceof Vector)) symTab.put(key, new Vector());

		Vector arr = (Vector) symTab.get(key);

		if (arr.size() < i) arr.setSize(i);

		arr.setElementAt(value, i - 1);

	}

	public static void putProc(Object name, Object proc) {

		procs.put(name.toString().toUpperCase(), proc);

	}

	public static Node getProc(Object name) {

		return (Node) procs.get(name.toString().toUpperCase());

	}

	//---------------------- Output -----------------------

	public static void print(String s) {

		StringItem line = new StringItem(null, s);
		line.setLayout(Item.LAYOUT_NEWLINE_AFTER);
		parent.outForm.append(line);

	}

	public static void error(String s) {

		print(s);
		System.err.println(s);

	}

	// Draws s as the next text line of the graphics screen.
	public static void printG(String s) {

		Graphics g = parent.gScreen.offscreen.getGraphics();

		g.setColor(color);
		g.drawString(s, 0, gLine++ * g.getFont().getHeight(), Graphics.TOP | Graphics.LEFT);

		parent.gScreen.repaint();

	}

	//---------------------- Files: record stores, one record a line -----------------------

	public static void openFile(String name, String handle) throws Exception {

		files.put(handle, RecordStore.openRecordStore(name, true));
		nextRecord.put(handle, new Integer(1));

	}

	public static void printToFile(String handle, String text) throws Exception {

		byte[] data = text.getBytes();

		((RecordStore) files.get(handle)).addRecord(data, 0, data.length);

	}

	// The line read is kept as text for a name ending in "$", else as a number if it parses.
	public static void inputFromFile(String handle, String varName) throws Exception {

		int id = ((Integer) nextRecord.get(handle)).intValue();
		nextRecord.put(handle, new Integer(id + 1));

		Value v = new Value(new String(((RecordStore) files.get(handle)).getRecord(id)));

		if (!varName.endsWith("$")) {

			try { v = new Value(MicroDouble.parseDouble(v.sVal)); } catch (NumberFormatException e) {}

		}

		putVar(varName, v);

	}

	//---------------------- Library -----------------------

	public static int libraryContains(Object name) {

		for (int i = 0; i < LIBRARY.length; i++) {

			if (LIBRARY[i].equalsIgnoreCase(name.toString())) return i + 1;

		}

		return 0;

	}

	/**
	 * Runs the library function whose code is node.type. Its arguments are pushed by the node's
	 * argument list, when it has one, and popped here.
	 */
	public static Value execLib(Node node) throws Exception {

		paramNumber = 0;

		if (node.child != null && node.child[0] != null) node.child[0].exec();

		Value arg[] = new Value[paramNumber];

		for (int i = paramNumber - 1; i >= 0; i--) arg[i] = (Value) stack.pop();

		switch (node.type) {

			case 1: // CLS

				parent.gScreen.cls();
				gLine = 0;

			break;

			case 2: // AXIS

				parent.gScreen.axis();

			break;

			case 3: // COLOR(r, g, b)

				color = (MicroDouble.intValue(arg[0].dVal) * 256 + MicroDouble.intValue(arg[1].dVal)) * 256 + MicroDouble.intValue(arg[2].dVal);

			break;

			case 4: // CONNECT(address)

				return new Value((SocketConnection) Connector.open("socket://" + arg[0].sVal));

			case 5: // SEND(connection, value)

				if (arg[0].dos != null) {

					arg[0].dos.writeUTF(arg[1].toString());
					arg[0].dos.flush();

				}

			break;

			case 6: // RECEIVE(connection)

				return new Value(arg[0].dis == null ? "" : arg[0].dis.readUTF());

		}

		return new Value();

	}

}
