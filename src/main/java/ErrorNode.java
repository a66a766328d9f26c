/**
 * Records the row and column of a parse error, unboxed from Integer arguments.
 */
public class ErrorNode extends Node {
	int row = 0;
	int col = 0;
	
	public ErrorNode(Object row, Object col){
		this.row = ((Integer)row).intValue();
		this.col = ((Integer)col).intValue();
	}
}
