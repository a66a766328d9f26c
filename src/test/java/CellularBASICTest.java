/*
 * Runs BASIC programs in a headless emulator started once for all tests, which share one MIDlet
 * and the static WorkSpace that each Run resets. Because Run executes the program on its own
 * thread, each helper polls every 25 ms for up to 400 tries, about ten seconds, for a screen, a
 * prompt or a final output line before the test reads text or pixels. Input tests must type into
 * the field only after the matching prompt appears.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs programs through the MIDlet in the headless emulator as a user does: the program is typed
 * into the editor, Run is chosen from the menu and the lines are read off the output form.
 */
public class CellularBASICTest {

	static CellularBASIC midlet;

	@BeforeClass
	public static void startPhone() {
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "CellularBASIC" });
		// The emulator's current MIDlet is the one just started, so tests can reach its
		// package-private screens and commands.
		midlet = (CellularBASIC) MIDletBridge.getCurrentMIDlet();
	}

	/** Goes back to the menu, as the Menu command does, and chooses an item. */
	static void choose(int item) throws Exception {
		// Menu is handled before the select check in commandAction, so this only switches to the
		// menu.
		midlet.commandAction(midlet.menuCommand, midlet.display.getCurrent());
		waitShown(midlet.menuScreen);
		// Menu items are 0 Edit, 1 Run, 2 Output, 3 Graphics and 4 Exit.
		midlet.menuScreen.setSelectedIndex(item, true);
		// Only SELECT_COMMAND gets past commandAction's early return to the switch on the selected
		// index.
		midlet.commandAction(List.SELECT_COMMAND, midlet.menuScreen);
	}

	static void run(String program) throws Exception {
		midlet.editor.setString(program);
		// choose returns as soon as the program thread starts, so results must be read through
		// output or waitPrompt.
		choose(1);
	}

	/** Waits until the output form's last line is last, then gives all its lines. */
	static String output(String last) throws Exception {
		String lines = "";
		// If last never appears, the lines collected so far are returned and the assertion shows
		// what was printed.
		for (int t = 0; t < 400 && !lines.endsWith(last + "\n"); t++) {
			Thread.sleep(25);
			lines = "";
			// Item 0 is the input field that Run appends first, so printed lines start at item 1.
			for (int i = 1; i < midlet.outForm.size(); i++) lines += ((StringItem) midlet.outForm.get(i)).getText() + "\n";
		}
		return lines;
	}

	static void waitPrompt(String prompt) throws Exception {
		for (int t = 0; t < 400 && !WorkSpace.inTextField.getLabel().equals(prompt); t++) Thread.sleep(25);
	}

	/** Waits for an input statement's prompt, then types text and presses Enter on the output form. */
	static void enter(String prompt, String text) throws Exception {
		waitPrompt(prompt);
		WorkSpace.inTextField.setString(text);
		// The Enter command sets WorkSpace.inReady, the volatile flag that tells the program
		// thread input is ready.
		midlet.commandAction(midlet.enterCommand, midlet.outForm);
	}

	static void waitShown(javax.microedition.lcdui.Displayable screen) throws Exception {
		for (int t = 0; t < 400 && !screen.isShown(); t++) Thread.sleep(25);
	}

	static int pixel(int x, int y) {
		int rgb[] = new int[1];
		midlet.gScreen.offscreen.getRGB(rgb, 0, 1, x, y, 1, 1);
		// getRGB gives ARGB, so the mask drops alpha and leaves the 0xRRGGBB colour.
		return rgb[0] & 0xFFFFFF;
	}

	@Test
	public void runsAProgramFromTheMenu() throws Exception {
		run("x = 3\ny$ = \"ab\"\nPRINT x * 2 + 1; \" \"; y$ + \"c\"\nPRINT 2 ^ 3, 4!, -x\nPRINT pi > 3");
		// Numbers print as Double.toString gives them, so 3 * 2 + 1 shows as 7.0; a comma adds
		// three spaces and a semicolon none.
		assertEquals("7.0 abc\n8.0   24.0   -3.0\ntrue\n", output("true"));
	}

	@Test
	public void syntaxErrorsKeepTheirPlace() throws Exception {
		new Parser("x = 1\nPRINT (\n").yyparse();
		// Parsing alone registers the entry point in WorkSpace, so the error node can be found
		// without running.
		Node error = WorkSpace.getProc("__ENTRYP__").child[0].child[0].child[1];
		assertEquals(260, error.type);
		assertEquals(2, ((ErrorNode) error.child[0]).row);
		assertEquals(8, ((ErrorNode) error.child[0]).col);
		run("PRINT 1\nIF 1 THEN\nPRINT 2\n");
		// The unclosed IF runs to the end of the text, so recovery ends the parse and the row
		// points past the final newline.
		assertEquals(" @ 4 1\n", output(" @ 4 1"));
	}

	@Test
	public void decisions() throws Exception {
		run("x = 5\nIF x > 3 AND NOT x = 4 THEN\nPRINT \"big\"\nELSE\nPRINT \"small\"\nEND IF\n"
				+ "IF x <= 3 THEN\nPRINT \"no\"\nEND IF\n"
				+ "PRINT \"abc\" = \"ABC\"; x <> 5; x >= 5; x < 6\nPRINT TRUE OR FALSE; TRUE XOR TRUE; FALSE XNOR FALSE");
		assertEquals("big\ntruefalsetruetrue\ntruefalsetrue\n", output("truefalsetrue"));
	}

	@Test
	public void loops() throws Exception {
		run("s$ = \"\"\ni = 0\nWHILE i < 5\ni = i + 1\nIF i = 2 THEN\nCONTINUE\nEND IF\nIF i = 4 THEN\nBREAK\nEND IF\ns$ = s$ + i\nWEND\n"
				+ "FOR i = 10 TO 1 STEP -3\ns$ = s$ + \" \" + i\nNEXT i\n"
				+ "FOR j = 1 TO 3\nIF j = 2 THEN\nCONTINUE\nEND IF\ns$ = s$ + \" \" + j\nNEXT\n"
				+ "x = 0\nREPEAT\nx = x + 1\nUNTIL x > 3\nREPEAT\nBREAK\nUNTIL FALSE\nPRINT s$; \" \"; x");
		assertEquals("1.03.0 10.0 7.0 4.0 1.0 1.0 3.0 4.0\n", output("4.0"));
	}

	@Test
	public void selectCase() throws Exception {
		run("FOR i = 1 TO 3\nSELECT CASE i\nCASE 1\nPRINT \"one\"\nCASE 2\nPRINT \"two\"\nCASE ELSE\nPRINT \"many\"\nEND SELECT\nNEXT\n"
				+ "SELECT CASE \"Abc\"\nCASE \"x\"\nPRINT \"no\"\nCASE \"ABC\"\nPRINT \"text\"\nEND SELECT");
		assertEquals("one\ntwo\nmany\ntext\n", output("text"));
	}

	@Test
	public void subsAndArrays() throws Exception {
		run("SUB add(p, q)\nPRINT p + q\nEND SUB\nSUB sq(n)\nsq = n * n\nEND SUB\nSUB five\nfive = 5\nEND SUB\n"
				+ "CALL add(1, 2)\nPRINT sq(4); \" \"; five\na(2) = 7\nPRINT a(2); \" \"; a(5); \" \"; a(0)\nCALL a()\nPRINT \"not reached\"");
		// a(2) grows the array to two elements, so a(5) and a(0) fall back to 0.0; the failed CALL
		// stops the program before the last PRINT.
		assertEquals("3.0\n16.0 5.0\n7.0 0.0 0.0\n[ERROR] UNKOWN: a()\n", output("[ERROR] UNKOWN: a()"));
	}

	@Test
	public void inputFromTheOutputForm() throws Exception {
		run("INPUT \"Name\", n$\nINPUT a(2)\nINPUT \"b\", b\nPRINT n$; \" \"; a(2) * 2; \" \"; b");
		enter("Name?", "Bob");
		enter("?", "21");
		// "21" parses, so a(2) * 2 gives 42.0, while "x1" does not and b keeps the text.
		enter("b?", "x1");
		assertEquals("Bob 42.0 x1\n", output("Bob 42.0 x1"));
	}

	@Test
	public void keypadInputAndPrintingOnTheGraphicsScreen() throws Exception {
		run("CALL CLS\nCALL COLOR(255, 255, 0)\nINPUT \"n\", n\nPRINT \"twice\"\nINPUT \"go\", g$\nPRINT n * 2");
		waitPrompt("n?");
		choose(3);
		waitShown(midlet.gScreen);
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed('1');
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed('2');
		// The key presses reach the graphics screen asynchronously, so the test waits until both
		// digits are held before Enter.
		for (int t = 0; t < 400 && midlet.gScreen.text.length() < 2; t++) Thread.sleep(25);
		MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(midlet.gScreen.enterCommand, midlet.gScreen);
		waitShown(midlet.outForm);
		enter("go?", "");
		assertEquals("24.0\n", output("24.0"));
		int h = javax.microedition.lcdui.Font.getDefaultFont().getHeight(), yellow = 0;
		// COLOR(255, 255, 0) gives (255 * 256 + 255) * 256 + 0 = 0xFFFF00; the test counts such
		// pixels in the third text row, between 2h and 3h.
		for (int y = 2 * h; y < 3 * h; y++) for (int x = 0; x < 40; x++) if (pixel(x, y) == 0xFFFF00) yellow++;
		assertTrue(yellow > 10);
	}

	@Test
	public void filesKeepLinesInOrder() throws Exception {
		run("OPEN \"data\" AS #1\nx = 5\nPRINT #1, x * 2\nPRINT #1, \"two\"\nINPUT #1, a\nINPUT #1, b$\nPRINT a + 1; b$");
		assertEquals("11.0two\n", output("11.0two"));
	}

	@Test
	public void graphicsLibrary() throws Exception {
		run("CALL CLS\nCALL COLOR(255, 255, 0)\nCALL AXIS\nPRINT \"end\"");
		output("end");
		int w = midlet.gScreen.width, h = midlet.gScreen.height;
		assertEquals(0xFFFF00, pixel(w / 2, h / 2));
		// The axes use the yellow set by COLOR, while the corner pixel keeps the black CLS left.
		assertEquals(0, pixel(1, h - 1));
	}

	@Test
	public void socketsSendAndReceive() throws Exception {
		// Port 0 lets the system pick a free port, which the program then receives.
		final ServerSocket server = new ServerSocket(0);
		new Thread() {
			public void run() {
				try (Socket s = server.accept()) {
					// One UTF string is read and echoed with a prefix, matching SEND's writeUTF
					// and RECEIVE's readUTF.
					new DataOutputStream(s.getOutputStream()).writeUTF("echo " + new DataInputStream(s.getInputStream()).readUTF());
				} catch (Exception e) {
				}
			}
		}.start();
		run("c = CONNECT(\"127.0.0.1:" + server.getLocalPort() + "\")\nCALL SEND(c, \"hi\")\nPRINT RECEIVE(c)");
		assertEquals("echo hi\n", output("echo hi"));
		server.close();
	}

}
