import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas that draws into an off-screen image and collects key presses until the Enter command
 * hands them to WorkSpace.inTextField.
 */
public class GraphixScreen extends Canvas implements CommandListener {
	
	//--------------------------- Variables ----------------------------
	
	CellularBASIC parent=null;			// Parent
	
	Command menuCommand;				// Command to display the menu
	Command enterCommand;				// Command to enter text
	
	int width=0;						// Width of the screen
	int height=0;						// Height of the screen
	
	boolean firstTime=false;			// Is this the first time the screen is displayed
	
	Image offscreen = null;				// Off screen buffer
	
	StringBuffer text = null;			// Text buffered since last enter
	
	//---------------------- Public Constructers -----------------------
	
	public GraphixScreen(CellularBASIC parentMIDlet) {
		
		super();
		
		//-- Populate private variables
		
		parent = parentMIDlet;
		
		//-- Initalise
		
		initialize();	
		
	}
	
	/**
	 * This constructor skips initialize(), so text, the commands and the off-screen image all stay
	 * null.
	 */
	public GraphixScreen() {
		
		super();
	
	}
	
	//---------------------- Public Application Methods -----------------------
	
	public void initialize() {
		
		//-- Text Buffer
		
		text = new StringBuffer();
		
		//-- Commands
		
		menuCommand = new Command("Menu", Command.CANCEL, 1);
		enterCommand = new Command("Enter", Command.BACK, 1);
		
		//-- Size
		
		width=getWidth();
		// The size is read once, and the off-screen image keeps these dimensions even if the
		// canvas size changes later.
		height=getHeight();
		
		//-- Create off screen buffer
		
		offscreen = Image.createImage(width, height);
		
		//-- Assign Commands and Command Handler
		
		try {

			setCommandListener(this);
			addCommand(enterCommand);	
			addCommand(menuCommand);		
						
		} catch (Exception e) {
	
			e.printStackTrace();
			
		}
		
	}
	
	//---------------------- Public Canvas Methods -----------------------
	
	//-- PAINT
	public void paint(Graphics g) {
		

		// Drawing happens in offscreen through axis() and cls(); this method only copies that
		// image to the screen.
		//-- Flush
		
		g.drawImage(offscreen,0,0,0);
		
	}
	
	//-- Handle Key Press
	
	
	protected void keyPressed(int keyCode) {
		
		// Each key press appends the key's character, which is echoed; key code 49 appends "1".
		text.append((char)keyCode);
		
		WorkSpace.printG(""+(text.charAt(text.length()-1))+"");
		
	}
	
	//---------------------- Public 'GraphixPaint' Methods ----------------------
	
	public void axis() {
		
		Graphics g = offscreen.getGraphics();
		
		//-- Draw
		
		g.setColor(WorkSpace.color);
		
		// The axes sit at half the integer size, so on a 176 by 208 screen they cross at 88,104.
		g.drawLine((width/2), 0, (width/2), height);
		g.drawLine(0, (height/2), width, (height/2));	
		
		// serviceRepaints waits for the pending paint, so the drawing is on screen before the
		// caller goes on.
		repaint();serviceRepaints();
		
	}
	
	public void cls() {
		
		Graphics g = offscreen.getGraphics();
		
		//-- Draw
		
		g.setColor(0,0,0);
		// Clears to black, and the colour stays black until something sets it again.
		g.fillRect(0,0,width,height);
		
		repaint();serviceRepaints();
		
	}
	
	//---------------------- Other Canvas Events ----------------------
	
	//-- Handle Key Up
	
	protected void keyReleased(int keyCode){}
	
	//-- Handle Repeating Key Press (hold down)
	
	protected void keyRepeated(int keyCode) {}
	
	//-- Handle Pointer (i.e. stylos) Drag
	
	protected void pointerDragged(int x, int y) {}
	
	//-- Handle Pointer (i.e. stylos) Pressed
	
	protected void pointerPressed(int x, int y) {}
	
	//-- Handle Pointer (i.e. stylos) Release
	
	protected void pointerReleased(int x, int y) {}
	
	//---------------------- Command Handler ----------------------
	
	public void commandAction(Command command, Displayable displayable) {
		
		//-- Display the menu screen
		
		if (command==menuCommand) {
			
			parent.display.setCurrent(parent.menuScreen);
			
		}
		
		// Enter copies the buffered keys into the input field and sets inReady, which releases an
		// input statement waiting in Node.
		if (command==enterCommand) {
			
			//-- Fill the inputText Field with the current stored up text
			
			WorkSpace.inTextField.setString(text.toString());
			
			//-- Clear the text buffer
			
			text=new StringBuffer();	
			
			//-- Indicate that some input has been added
			
			WorkSpace.inReady=true;
			
			
		}
		
	}
	
}
