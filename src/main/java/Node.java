/*
 * Builds and evaluates the syntax tree of a BASIC-style interpreter. Each node's integer type
 * decides how a constructor lays out val and child, and which branch exec() takes. exec()
 * evaluates children recursively and returns a Value, with numbers held as long bit patterns and
 * handled through MicroDouble. Nodes share state through WorkSpace statics: variables, procedures,
 * arrays, a value stack, and the breakFlag/contFlag pair. Blocks check that pair and loops clear
 * it. Types 281 and 263 register themselves as procedures while they are being constructed, so
 * name lookups in exec() can find them before any code runs.
 */
import java.util.Stack;
import java.util.Vector;

import net.dclausen.microfloat.MicroDouble;

public class Node {

	/**
	 * Kind code that picks both the constructor's layout and the exec() branch.
	 */
	int type = 0;
	/**
	 * Sub-nodes. The length and which slots may be null depend on type, and the no-argument
	 * constructors and some two-argument types leave the array null.
	 */
	Node child[];
	/**
	 * Payload: literal text, a name, a boxed operator code, or for type 298 the next node to try.
	 */
	Object val;

	public Node() {
		
		super();
		
	}

	public Node(int type) {
		
		super();
		
		this.type = type;
		
	}

	/**
	 * Type 281 stores its argument as the only child and registers itself under the fixed entry
	 * name. The literal types keep the argument in val, though a one-slot child array is still
	 * created. Every other type treats the argument as its single child.
	 */
	public Node(int type, Object val) {
		
		child = new Node[1];
		
		this.type = type;
		
		switch(this.type) {
		
			case 281: // program entry point
				
				child[0] = (Node) val;
				WorkSpace.putProc("__ENTRYP__",this);
			
			break;
			
			case 257:

			case 259:
							
			case 301:

			case 303:
			
			case 315: {
				
				this.val = val;
				
			}
			
			break;

			default: {
				
				child[0] = (Node) val;
				
			}
		
		}
		
	}
	
	/**
	 * Type 260 wraps a row and column in an ErrorNode. Type 279 keeps b as val and a as its child.
	 * The 282 to 331 group keeps a as val with at most one child. Every remaining type becomes a
	 * binary node with two children.
	 */
	public Node(int type, Object a, Object b) {
		
		this.type = type;
		
		switch(this.type) {
		
			case 260: {
				
				child = new Node[1];
				child[0] = new ErrorNode(a,b);
				
			}
			
			break;
			
			case 279: {
				
				child = new Node[1];
				
				this.val = b;
				
				child[0] = (Node) a;
				
			}
			
			break;
			
			case 282:
				
			case 302:
				
			case 304:
				
			case 326:

			case 331: {
				
				this.val = a;
				
				//-- The child array only exists when there is a child
				
				if (b!=null) {
				
					child = new Node[1];
					child[0] = (Node) b;					
				
				}
			
			}
			
			break;
			
			default: {
				
				child = new Node[2];
				
				child[0] = (Node) a;
				child[1] = (Node) b;			
				
			}
			
			break;
		
		}
		
	}
	
	/**
	 * The int is boxed into val, where exec() for types 266 and 270 expects an Integer operator
	 * code.
	 */
	public Node(int type, Object a, Object b, int d) {
		
		this.type = type;

		this.val = new Integer(d);
		
		child = new Node[2];
	
		child[0] = (Node) a;
		child[1] = (Node) b;

	}
	
	public Node(int type, Object a, Object b, Object c) {
		
		this.type = type;
		
		switch(this.type) {
		
			case 263: { // procedure definition
				
				child = new Node[2];
				
				this.val = a;
			
				child[0] = (Node) b;
				
				// The parameter declaration chain; it stays null for a procedure without
				// parameters, and exec() type 326 checks for that before binding arguments.
				if (c!=null) {
				
					child[1] = (Node) c;
				
				}
				
				// Registering here lets identifier and call nodes find the procedure by name as
				// soon as the tree is built.
				WorkSpace.putProc(this.val,this);
				
			}
			
			break;
			
			case 277: {
				
				child = new Node[2];
				
				child[0] = (Node) b;
				child[1] = (Node) c;
					
				this.val = a;
				
			}
		
			break;

			case 305:
			
				child = new Node[2];
			
				// For type 305, child[0] is an optional prompt and child[1] is the index
				// expression.
				if (b!=null) {
				
					child[0] = (Node) b;
				
				}
				
				child[1] = (Node) c;
				
				this.val = a;
				
			break;
		
			default: {
				
				child = new Node[3];
			
				child[0] = (Node) a;
				child[1] = (Node) b;
				child[2] = (Node) c;			
				
			}
			
			break;
		
		}
		
	}
	
	/**
	 * Only the default branch exists, so a always goes to val and the rest to three children.
	 */
	public Node(int type, Object a, Object b, Object c, Object d) {
		
		this.type = type;
			
		switch(this.type) {
		
			default: {
					
				child = new Node[3];
				
				this.val = a;
			
				child[0] = (Node) b;
				child[1] = (Node) c;
				child[2] = (Node) d;					
				
			}
			
			break;
			
		}
		
	}
	
	/**
	 * exec() type 314 reads these children as start, end, step and body, with val naming the loop
	 * variable.
	 */
	public Node(int type, Object a, Object b, Object c, Object d, Object e) {
		
		child = new Node[4];
	
		this.type = type;
		this.val = a;
	
		child[0] = (Node) b;
		child[1] = (Node) c;
		child[2] = (Node) d;
		child[3] = (Node) e;
		
	}
	
	/**
	 * Statement types return a fresh Value whose type stays 0. Blocks and loops that stop on a
	 * break or continue, and type 308 when its condition fails, return null instead.
	 */
	public Value exec() throws Exception {
	
		long stepSign=0;
		Value e1=null,e2=null;
		Value retval=new Value();
		int code;
		int op;
		
		switch(this.type) {

			case 257: { // number literal
				
				// The literal text is parsed again on every evaluation.
				retval.dVal = MicroDouble.parseDouble(val.toString());
				retval.type = Value.NUM;
				
			}
				
			break;

			case 259: { // identifier
				
				// The names e and pi are matched case-insensitively and win over library
				// functions, procedures and variables with the same name.
				if (val.toString().equalsIgnoreCase("e")) {
					
					retval.dVal = 4613303445314885481L; // e
					retval.type = Value.NUM;
					break;
					
				}
				
				if (val.toString().equalsIgnoreCase("pi")) {
					
					retval.dVal = 4614256656552045848L; // pi
					retval.type = Value.NUM;
					break;
					
				}
				
				// A nonzero code marks a library function. The node's type is swapped to that code
				// for execLib and then restored, so later evaluations of this node take the
				// identifier branch again.
				if ((code = WorkSpace.libraryContains(val)) != 0) {
					
					//-- Run the library function under its own type code
					
					int savedType = this.type;
					this.type = code;
					retval = WorkSpace.execLib(this);
					this.type = savedType;
					break;
					
				}
				
				// A parameterless procedure runs and its result is read from the variable with the
				// procedure's own name.
				if (WorkSpace.getProc(val) != null) {
					
					WorkSpace.getProc(val).exec();
					retval = WorkSpace.getVar(val);
					break;
					
				}
				
				retval = WorkSpace.getVar(val);
				
			}
			
			break;

			case 260: {
				
				ErrorNode er = (ErrorNode) child[0];
				
				WorkSpace.error(" @ "+er.row+" "+er.col+"\n");
				
				System.exit(1);
				
			}
			
			break;
			
			// Both flags are cleared after the body runs, so a break or continue left set inside a
			// procedure does not reach the caller.
			case 263:
			
			case 281:
			
				child[0].exec();

				WorkSpace.breakFlag=false;
				WorkSpace.contFlag=false;
				
			break;
			
			case 266: { // logical operators
				
				op = ((Integer) val).intValue();
				
				switch(op) {
				
					case 318: // OR
						
						// Both operands are always evaluated, even when the left one already
						// decides the result.
						e1=child[0].exec();
						e2=child[1].exec();
						
						retval.bVal = e1.bVal || e2.bVal;
						retval.type = Value.BOL;
						
					break;
					
					case 319: // AND
						
						e1=child[0].exec();
						e2=child[1].exec();
						
						retval.bVal = e1.bVal && e2.bVal;
						retval.type = Value.BOL;
						
					break;
					
					case 320: // XOR
						
						e1=child[0].exec();
						e2=child[1].exec();
						
						// True when exactly one side is true: true with false gives true, and true
						// with true gives false.
						retval.bVal = (!e1.bVal && e2.bVal) || (e1.bVal && !e2.bVal);
						retval.type = Value.BOL;
						
					break;
					
					case 321: // XNOR
						
						e1=child[0].exec();
						e2=child[1].exec();
						
						retval.bVal = (!e1.bVal && !e2.bVal) || (e1.bVal && e2.bVal);
						retval.type = Value.BOL;
						
					break;
					
					case 322: // NOT
						
						e1=child[0].exec();
						
						retval.bVal = !e1.bVal;
						retval.type = Value.BOL;
						
					break;
					
					default:
						
					break;
				
				}
				
			}
			
			break;
			
			case 270: { // comparisons
				
				op = ((Integer) val).intValue();
				
				switch(op) {
				
					case 283: // not equal
						
						e1=child[0].exec();
						e2=child[1].exec();
						
						// Text is compared case-insensitively only when both sides are text. A
						// mixed pair compares dVal, and a text Value leaves dVal at 0, so "A"
						// compared with 0 counts as equal.
						if (e1.type==Value.TXT && e2.type==Value.TXT) {
							
							retval.bVal = !e1.sVal.equalsIgnoreCase(e2.sVal);
							
						} else {
							
							retval.bVal = !MicroDouble.eq(e1.dVal,e2.dVal);
							
						}
						
						retval.type = Value.BOL;
						
					break;
					
					case 284: // equal
						
						e1=child[0].exec();
						e2=child[1].exec();
						
						if (e1.type==Value.TXT && e2.type==Value.TXT) {
							
							retval.bVal = e1.sVal.equalsIgnoreCase(e2.sVal);
							
						} else {
							
							retval.bVal = MicroDouble.eq(e1.dVal,e2.dVal);
							
						}
						
						retval.type = Value.BOL;
						
					break;
					
					case 285:
						
						e1=child[0].exec();
						e2=child[1].exec();
						
						// Ordering comparisons use dVal only, whatever the operand types.
						retval.bVal = MicroDouble.ge(e1.dVal,e2.dVal);
						retval.type = Value.BOL;
						
					break;
					
					case 286:
						
						e1=child[0].exec();
						e2=child[1].exec();
						
						retval.bVal = MicroDouble.le(e1.dVal,e2.dVal);
						retval.type = Value.BOL;
						
					break;
					
					case 287:
						
						e1=child[0].exec();
						e2=child[1].exec();
						
						retval.bVal = MicroDouble.lt(e1.dVal,e2.dVal);
						retval.type = Value.BOL;
						
					break;
					
					case 288:
						
						e1=child[0].exec();
						e2=child[1].exec();
						
						retval.bVal = MicroDouble.gt(e1.dVal,e2.dVal);
						retval.type = Value.BOL;
						
					break;
					
					default:
						
					break;
				
				}
				
			}
			
			break;
			
			case 271: {
				
				// The pushed value stays on top while child[1] runs, which is where type 298 nodes
				// peek at it. The pop afterwards keeps the stack balanced.
				WorkSpace.stack.push(child[0].exec());	// Push
				child[1].exec();						// Execute
				WorkSpace.stack.pop();					// Pop
				
			}
			
			break;
			
			case 273: {
				
				child[0].exec();
				
			}
			
			break;
			
			case 274: {
				
				retval.bVal = true;
				retval.type = Value.BOL;
				
			}
		
			break;
			
			case 275: {
				
				retval.bVal = false;
				retval.type = Value.BOL;
				
			}
		
			break;
			
			case 277: { // array element assignment
				
				// The index is evaluated before the value being stored.
				Value v1 = child[0].exec();
				WorkSpace.putArrayElement(val,v1,child[1].exec());
				
			}
			
			break;

			case 278: { // factorial
				
				e1=child[0].exec();
				
				retval.dVal = MicroDouble.factorial(e1.dVal);
				retval.type = Value.NUM;
				
			}
		
			break;
			
			case 279: {
				
				// The file name comes from the child's text, and val is passed as the second
				// argument.
				WorkSpace.openFile(child[0].exec().sVal,val.toString());
				
			}
			
			break;
			
			case 282: { // assignment
				
				WorkSpace.putVar(val,child[0].exec());
				
			}
			
			break;
			
			case 289: {
				
				e1=child[0].exec();
				e2=child[1].exec();
				
				retval.dVal = MicroDouble.mul(e1.dVal,e2.dVal);
				retval.type = Value.NUM;
				
			}
			
			break;
			
			case 290: {
				
				e1=child[0].exec();
				e2=child[1].exec();
				
				retval.dVal = MicroDouble.div(e1.dVal,e2.dVal);
				retval.type = Value.NUM;
				
			}
			
			break;
			
			case 291: {
				
				e1=child[0].exec();
				e2=child[1].exec();
					
				retval.dVal = MicroDouble.sub(e1.dVal,e2.dVal);
				retval.type = Value.NUM;
					
			}
		
			break;
		
			case 292: { // addition or text concatenation
				
				e1=child[0].exec();
				e2=child[1].exec();
				
				// If either side is text, the other is converted: "A" plus 1 gives "A" followed by
				// MicroDouble's text for 1. Boolean operands fall through to numeric addition
				// using their dVal of 0.
				if (e1.type==Value.TXT && e2.type==Value.TXT) {
				
					retval.sVal = e1.sVal+e2.sVal;
					retval.type = Value.TXT;
					
				} else if (e1.type==Value.TXT && e2.type==Value.NUM) {
				
					retval.sVal = e1.sVal+MicroDouble.toString(e2.dVal);
					retval.type = Value.TXT;			
				
				} else if (e1.type==Value.NUM && e2.type==Value.TXT) {
				
					retval.sVal = MicroDouble.toString(e1.dVal)+e2.sVal;
					retval.type = Value.TXT;				
				
				} else {
			
					retval.dVal = MicroDouble.add(e1.dVal,e2.dVal);
					retval.type = Value.NUM;
					
				}
				
			}
		
			break;
			
			case 293: {
				
				e1=child[0].exec();
				
				retval.dVal = MicroDouble.negate(e1.dVal);
				retval.type = Value.NUM;
				
			}
			
			break;
			
			case 294: { // statement block

				// Runs child[1] first, then continues down the list through child[0]. A set flag
				// skips the rest of the list and returns null to the enclosing loop.
				child[1].exec();
				
				if (WorkSpace.contFlag) return null;
				if (WorkSpace.breakFlag) return null;
					
			  	if (child[0]!=null) { 
				
					child[0].exec();
					
				}
		
			}

			break;
			
			case 295: { // while loop
			
				// The condition is evaluated again before each pass. A continue only needs its
				// flag cleared, because the block has already stopped; a break clears its flag and
				// leaves the loop.
				while (child[0].exec().bVal) {
					
					child[1].exec();
					
					if (WorkSpace.contFlag) {
						
						WorkSpace.contFlag=false;
						
					}

					if (WorkSpace.breakFlag) {
						
						WorkSpace.breakFlag=false;
						
						return null;
						
					}			
	
				}	
				
			}
			
			break;
			
			case 296: {
			
				e1=child[0].exec();
				e2=child[1].exec();
				
				// Joins the two values' text with no separator, where type 328 inserts three
				// spaces.
				retval.sVal = e1.toString()+e2.toString();
				retval.type = Value.TXT;
				
			}
		
			break;
			
			case 298: { // compare with the value on top of the stack
				
				// Compares against the value pushed by the enclosing type 271 node. On a match
				// this branch's result is returned; otherwise val holds the next comparison node,
				// so a chain is tried in order until one matches.
				e1=child[0].exec();
				e2=(Value)WorkSpace.stack.peek();
				
				if (e1.type==Value.TXT && e2.type==Value.TXT) {
					
					if (e1.sVal.equalsIgnoreCase(e2.sVal)) return child[1].exec();
					
					if (val!=null) ((Node)val).exec();
					
					break;
					
				}
				
				if (MicroDouble.eq(child[0].exec().dVal,((Value)WorkSpace.stack.peek()).dVal)) return child[1].exec();
				
				if (val!=null) ((Node)val).exec();
				
			}
			
			break;

			case 302:
				
			case 305: { // input into a variable or an array element
				
				String prompt = "?"; 
				
				// inReady is cleared before the form is shown, so only input entered afterwards
				// ends the wait; GraphixScreen's Enter command sets it true.
				WorkSpace.inReady=false;
				
				if (child!=null && child[0]!=null) {
	
					prompt=child[0].exec().sVal+prompt;
										
				}			
				
				
				WorkSpace.display.setCurrent(WorkSpace.parent.outForm);	
				
				WorkSpace.inTextField.setLabel(prompt);
				
				while(WorkSpace.inReady==false) {
				// Wait for input
				}
				
				// Names ending in $ always store text. Other names try a number first and fall
				// back to text when parsing fails, so typing abc for X stores the text abc.
				if (val.toString().endsWith("$")) {
				
					if (this.type == 305) {
		
						WorkSpace.putArrayElement(val,child[1].exec(),new Value(WorkSpace.inTextField.getString()));				
							
					} else { 
		
						WorkSpace.putVar(val,new Value(WorkSpace.inTextField.getString()));
							
					}
					
				} else {
				
					try { 
					
						if (this.type == 305) {
		
							WorkSpace.putArrayElement(val,child[1].exec(),new Value(MicroDouble.parseDouble(WorkSpace.inTextField.getString())));				
							
						} else { 
		
							WorkSpace.putVar(val,new Value(MicroDouble.parseDouble(WorkSpace.inTextField.getString())));
							
						}
						
					} 
					catch (NumberFormatException ee) {
						
						if (this.type == 305) {
		
							WorkSpace.putArrayElement(val,child[1].exec(),new Value(WorkSpace.inTextField.getString()));				
							
						} else { 
		
							WorkSpace.putVar(val,new Value(WorkSpace.inTextField.getString()));
							
						}						
					
					}					
					
				}
				
				// Resets the prompt label and the contents for the next input.
				WorkSpace.inTextField.setLabel("in");
				WorkSpace.inTextField.setString("");
							
			}
		
			break;
			
			case 303: {
		
				retval.sVal = this.val.toString();
				retval.type = Value.TXT;
			
			}
		
			break;
			
			case 304: {
				
				// The second name comes from the child's val, not from evaluating it.
				WorkSpace.inputFromFile(val.toString(),child[0].val.toString());
							
			}
				
			break;
		
			case 306: { // print
									
				// An empty print does nothing. Output goes to the graphics screen while that
				// screen is shown, otherwise to the text output.
				if (child[0]!=null) {
					
					if (WorkSpace.parent.gScreen.isShown()) {
						
						WorkSpace.printG(child[0].exec().toString());
	
					} else {
					
						WorkSpace.print(child[0].exec().toString());
						
					}
					
                }
			}
		
			break;
			
			case 308:
			
			case 310:
				
				// Type 308 has no else branch, and type 310 runs child[2] as its else.
				if (child[0].exec().bVal) {
					
					child[1].exec();
								
				} else {
					
					if (this.type==308) return null; else child[2].exec();
					
				}
	
			break;
			
			case 312: { // for loop with step 1
				
				// The end bound is evaluated again on each test, and the loop variable is stored
				// before each pass. From 1 to 3, the body sees 1, 2 and 3.
				for(long i=child[0].exec().dVal;MicroDouble.le(i,child[1].exec().dVal);i=MicroDouble.add(i,4607182418800017408L /* 1.0 */)) {
			  
					WorkSpace.putVar(val,new Value(i));
				  
					child[2].exec();
					
					if (WorkSpace.contFlag) {
						
						WorkSpace.contFlag=false;
						
					}

					if (WorkSpace.breakFlag) {
						
						WorkSpace.breakFlag=false;
						
						return null;
						
					}			
	
				} 
				
			}	
				
			break;
			
			case 314: { // for loop with an explicit step
					
				//-- Sign of the step
				
				stepSign = MicroDouble.div(MicroDouble.abs(child[2].exec().dVal),child[2].exec().dVal);
			  	
			  	// stepSign is abs(step)/step, so +1 or -1. A negative step loops while i >= end;
			  	// otherwise it loops while (end - i) * stepSign >= 0. For example, 10 to 1 step -3
			  	// gives 10, 7, 4, 1. The step expression is evaluated again on every test and
			  	// increment.
			  	for(long i=child[0].exec().dVal;(MicroDouble.lt(child[2].exec().dVal, 0L))?MicroDouble.ge(i,child[1].exec().dVal):MicroDouble.ge(MicroDouble.mul(MicroDouble.sub(child[1].exec().dVal,i),stepSign),0L);i=MicroDouble.add(i,child[2].exec().dVal)) {
			  
					WorkSpace.putVar(val,new Value(i));
				  
					child[3].exec();
					
					if (WorkSpace.contFlag) {
						
						WorkSpace.contFlag=false;
						
					}

					if (WorkSpace.breakFlag) {
						
						WorkSpace.breakFlag=false;
						
						return null;
						
					}			
	
				} 
	
			}
			
			break;
			
			case 315: {
				
				retval.sVal = val.toString();
				retval.type = Value.TXT;			  
			
			}
				
			break;
			
			case 323: {
			
				// Loops clear this flag when they stop, and blocks return early while it is set.
				WorkSpace.breakFlag=true;
				
			}
			
			break;
			
			case 324: {
			
				WorkSpace.contFlag=true;
				
			}
				
			break;
			
			case 325: { // push a parameter list onto the stack
				
				Node root = this;
				
				// Pushes each argument from left to right by walking the child[1] chain and counts
				// them: f(1,2) pushes 1, then 2, leaving paramNumber at 2.
				WorkSpace.paramNumber = 0;
				
				WorkSpace.stack.push(root.child[0].exec());
				WorkSpace.paramNumber++;
				
				while (root.child[1]!=null) {
					
					root = root.child[1];
					
					WorkSpace.stack.push(root.child[0].exec());
					WorkSpace.paramNumber++;
					
				}
				
			}
			
			break;
							
			case 326: { // call of a library function, a procedure or an array reference
				
				Node proc=null;
				Vector arr=null;
				
				if ((code = WorkSpace.libraryContains(val)) != 0) {
					
					int savedType = this.type;
					this.type = code;
					retval = WorkSpace.execLib(this);
					this.type = savedType;
					break;
					
				}
				
				if ((proc = WorkSpace.getProc(val)) != null) {
					
					// Arguments are pushed first, then parameter names are collected in
					// declaration order. Popping both stacks together binds last to last: with
					// parameters A,B and arguments 1,2, B gets 2 and then A gets 1.
					if (child!=null && proc.child[1]!=null) {
						
						Node decl = proc.child[1];

						child[0].exec(); /*-- Pushes values onto stack */
					
						Stack id_list = new Stack();
						
						id_list.push(decl.val);				
						
						while((decl.child[0]!=null)) {
		
							decl = decl.child[0]; 
	
							id_list.push(decl.val);
		
						}
						
						while(id_list.size()>0) {
		
							WorkSpace.putVar(id_list.pop(),WorkSpace.stack.pop());
	  
						}
						
					}
					
					proc.exec();
	
					// The result is read from the variable named after the procedure, then deleted
					// so the next call starts without it.
					retval = WorkSpace.getVar(val);
					
					WorkSpace.delVar(val);
					
					break;
					
				}
				
				// Array names are looked up in upper case. A bare name with no index reports an
				// error and sets breakFlag, which makes enclosing blocks return.
				if (WorkSpace.symTab.containsKey(val.toString().toUpperCase())) {
					
					if (child==null) {
						
						WorkSpace.error("[ERROR] UNKOWN: "+val+"()");
					 	
					 	WorkSpace.contFlag=false;
					 	
					 	WorkSpace.breakFlag=true;
					 	
					 	return null;
						
					}
					
					child[0].exec(); // This pushes the array location onto the stack to be resolved
					
					arr = (Vector)WorkSpace.symTab.get(val.toString().toUpperCase());
					
					// The index is 1-based: A(1) reads element 0. An index of zero or less, one
					// past the end, or an unset slot all give 0.
					int idx = MicroDouble.intValue(((Value)WorkSpace.stack.pop()).dVal);
					
					if (idx>0 && arr.size()>idx-1 && arr.elementAt(idx-1)!=null) {
					
						retval = (Value) arr.elementAt(idx-1);
						
					} else {
						
						retval = new Value(0L); /* Default */
					}
					
					break;
					
				}
				
				// Any name that is not a library function, procedure or array evaluates to 0.
				retval = new Value(0L);
				
			}
			
			break;
			
			case 327: {
				
				e1=child[0].exec();
				e2=child[1].exec();
				
				retval.dVal = MicroDouble.pow(e1.dVal,e2.dVal);
				retval.type = Value.NUM;
				
			}
		
			break;
			
			case 328: {
				
				e1=child[0].exec();
				e2=child[1].exec();
				
				retval.sVal = e1.toString()+"   "+e2.toString();
				retval.type = Value.TXT;
				
			}
			
			break;
			
			case 329: { // repeat ... until the condition is true
				
			  // The body always runs at least once, and the loop ends when the condition becomes
			  // true.
			  do {
						
					child[1].exec();
					
					if (WorkSpace.contFlag) {
						
						WorkSpace.contFlag=false;
					
					}

					if (WorkSpace.breakFlag) {
						
						WorkSpace.breakFlag=false;
						
						return null;
						
					}			
		  
			  } while (!child[0].exec().bVal);
				
			}
				
			break;
			
			case 331: {
				
				// The file name is in val, and the text written is the child's value.
				WorkSpace.printToFile(val.toString(),child[0].exec().toString());
				
			}
			
			break;
			
			default:
				
			break;

		}
		
		return retval;

	}
	
}
