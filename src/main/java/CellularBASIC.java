import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: a menu that leads to the program editor, runs the program, and shows the output
 * form or the graphics screen.
 */
public class CellularBASIC extends MIDlet implements CommandListener, Runnable {

	//--------------------------- Variables ----------------------------

	Display display = null;

	List menuScreen = null;				// Edit, Run, Output, Graphics, Exit
	TextBox editor = null;				// The program
	Form outForm = null;				// Input field and printed lines
	GraphixScreen gScreen = null;		// Graphics canvas

	Command menuCommand = new Command("Menu", Command.BACK, 1);
	Command enterCommand = new Command("Enter", Command.OK, 1);

	//---------------------- MIDlet Methods -----------------------

	protected void startApp() {

		if (display != null) return;	// Resumed

		display = Display.getDisplay(this);

		menuScreen = new List("CellularBASIC", List.IMPLICIT, new String[] { "Edit", "Run", "Output", "Graphics", "Exit" }, null);
		menuScreen.setCommandListener(this);

		editor = new TextBox("Program", "", 4096, TextField.ANY);
		editor.addCommand(menuCommand);
		editor.setCommandListener(this);

		WorkSpace.inTextField = new TextField("in", "", 256, TextField.ANY);

		outForm = new Form("Output");
		outForm.append(WorkSpace.inTextField);
		outForm.addCommand(enterCommand);
		outForm.addCommand(menuCommand);
		outForm.setCommandListener(this);

		gScreen = new GraphixScreen(this);

		WorkSpace.parent = this;
		WorkSpace.display = display;

		display.setCurrent(menuScreen);

	}

	protected void pauseApp() {}

	protected void destroyApp(boolean unconditional) {}

	//---------------------- Command Handler ----------------------

	public void commandAction(Command command, Displayable displayable) {

		if (command == enterCommand) WorkSpace.inReady = true;

		if (command == menuCommand) display.setCurrent(menuScreen);

		if (command != List.SELECT_COMMAND) return;

		switch (menuScreen.getSelectedIndex()) {

			case 0: display.setCurrent(editor); break;

			case 1: // Run: a fresh work space and output form, and the program in its own thread

				WorkSpace.reset();
				outForm.deleteAll();
				outForm.append(WorkSpace.inTextField);
				display.setCurrent(outForm);
				new Thread(this).start();

			break;

			case 2: display.setCurrent(outForm); break;

			case 3: display.setCurrent(gScreen); break;

			case 4: destroyApp(true); notifyDestroyed(); break;

		}

	}

	//---------------------- Program thread ----------------------

	public void run() {

		try {

			Parser parser = new Parser(editor.getString());

			// Recovery ends the parse only when the text ends inside a statement or block.
			if (parser.yyparse() != 0) WorkSpace.error(" @ " + parser.errRow + " " + parser.errCol);

			else WorkSpace.getProc("__ENTRYP__").exec();

		} catch (Exception e) {

			WorkSpace.error(e.toString());

		}

	}

}
