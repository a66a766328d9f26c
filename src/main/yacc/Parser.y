%{
/**
 * Parses a program into Node trees; the node types are those that Node executes. The main
 * program is registered as __ENTRYP__ and each SUB under its name while the tree is built.
 */
%}

%token PRINT INPUT OPEN AS IF THEN ELSE END WHILE WEND FOR TO STEP NEXT REPEAT UNTIL SELECT CASE
%token SUB CALL BREAK CONTINUE AND OR XOR XNOR NOT TRUE FALSE
%token NUMBER STRING NAME HANDLE NL NE LE GE

%left OR XOR XNOR
%left AND
%right NOT
%nonassoc '=' NE LE GE '<' '>'
%left '+' '-'
%left '*' '/'
%right UMINUS
%right '^'
%left '!'

%%

program : items						{ $$ = new Node(281, $1); }
		;

items	: /* empty */				{ $$ = null; }
		| stmt NL items				{ $$ = new Node(294, $3, $1); }
		| SUB NAME params NL stmts END SUB NL items
									{ new Node(263, $2, $5, $3); $$ = $9; }
		;

params	: /* empty */				{ $$ = null; }
		| '(' ')'					{ $$ = null; }
		| '(' names ')'				{ $$ = $2; }
		;

names	: NAME						{ $$ = new Node(301, $1); }
		| NAME ',' names			{ Node n = new Node(301, $1); n.child[0] = (Node) $3; $$ = n; }
		;

stmts	: /* empty */				{ $$ = null; }
		| stmt NL stmts				{ $$ = new Node(294, $3, $1); }
		;

stmt	: NAME '=' expr				{ $$ = new Node(282, $1, $3); }
		| NAME '(' expr ')' '=' expr	{ $$ = new Node(277, $1, $3, $6); }
		| PRINT						{ $$ = new Node(306, null); }
		| PRINT list				{ $$ = new Node(306, $2); }
		| PRINT HANDLE ',' expr		{ $$ = new Node(331, $2, $4); }
		| INPUT NAME				{ $$ = new Node(302, $2, null); }
		| INPUT expr ',' NAME		{ $$ = new Node(302, $4, $2); }
		| INPUT NAME '(' expr ')'	{ $$ = new Node(305, $2, null, $4); }
		| INPUT expr ',' NAME '(' expr ')'	{ $$ = new Node(305, $4, $2, $6); }
		| INPUT HANDLE ',' NAME		{ $$ = new Node(304, $2, new Node(259, $4)); }
		| OPEN expr AS HANDLE		{ $$ = new Node(279, $2, $4); }
		| IF expr THEN NL stmts END IF	{ $$ = new Node(308, $2, $5); }
		| IF expr THEN NL stmts ELSE NL stmts END IF	{ $$ = new Node(310, $2, $5, $8); }
		| WHILE expr NL stmts WEND	{ $$ = new Node(295, $2, $4); }
		| FOR NAME '=' expr TO expr NL stmts NEXT next	{ $$ = new Node(312, $2, $4, $6, $8); }
		| FOR NAME '=' expr TO expr STEP expr NL stmts NEXT next
									{ $$ = new Node(314, $2, $4, $6, $8, $10); }
		| REPEAT NL stmts UNTIL expr	{ $$ = new Node(329, $5, $3); }
		| SELECT CASE expr NL cases END SELECT	{ $$ = new Node(271, $3, $5); }
		| BREAK						{ $$ = new Node(323); }
		| CONTINUE					{ $$ = new Node(324); }
		| CALL NAME					{ $$ = new Node(273, new Node(259, $2)); }
		| CALL call					{ $$ = new Node(273, $2); }
		| error						{ $$ = new Node(260, new Integer(errRow), new Integer(errCol)); }
		;

next	: /* empty */
		| NAME
		;

cases	: CASE expr NL stmts alternative	{ Node n = new Node(298, $2, $4); n.val = $5; $$ = n; }
		;

alternative : /* empty */			{ $$ = null; }
		| cases
		| CASE ELSE NL stmts		{ $$ = $4; }
		;

list	: expr
		| list ';' expr				{ $$ = new Node(296, $1, $3); }
		| list ',' expr				{ $$ = new Node(328, $1, $3); }
		;

call	: NAME '(' ')'				{ $$ = new Node(326, $1, null); }
		| NAME '(' expr ')'			{ $$ = new Node(326, $1, new Node(325, $3, null)); }
		| NAME '(' expr ',' args ')'	{ $$ = new Node(326, $1, new Node(325, $3, $5)); }
		;

args	: expr						{ $$ = new Node(325, $1, null); }
		| expr ',' args				{ $$ = new Node(325, $1, $3); }
		;

expr	: expr OR expr				{ $$ = new Node(266, $1, $3, 318); }
		| expr XOR expr				{ $$ = new Node(266, $1, $3, 320); }
		| expr XNOR expr			{ $$ = new Node(266, $1, $3, 321); }
		| expr AND expr				{ $$ = new Node(266, $1, $3, 319); }
		| NOT expr					{ $$ = new Node(266, $2, null, 322); }
		| expr '=' expr				{ $$ = new Node(270, $1, $3, 284); }
		| expr NE expr				{ $$ = new Node(270, $1, $3, 283); }
		| expr GE expr				{ $$ = new Node(270, $1, $3, 285); }
		| expr LE expr				{ $$ = new Node(270, $1, $3, 286); }
		| expr '<' expr				{ $$ = new Node(270, $1, $3, 287); }
		| expr '>' expr				{ $$ = new Node(270, $1, $3, 288); }
		| expr '+' expr				{ $$ = new Node(292, $1, $3); }
		| expr '-' expr				{ $$ = new Node(291, $1, $3); }
		| expr '*' expr				{ $$ = new Node(289, $1, $3); }
		| expr '/' expr				{ $$ = new Node(290, $1, $3); }
		| '-' expr %prec UMINUS		{ $$ = new Node(293, $2); }
		| expr '^' expr				{ $$ = new Node(327, $1, $3); }
		| expr '!'					{ $$ = new Node(278, $1); }
		| NUMBER					{ $$ = new Node(257, $1); }
		| STRING					{ $$ = new Node(303, $1); }
		| TRUE						{ $$ = new Node(274); }
		| FALSE						{ $$ = new Node(275); }
		| NAME						{ $$ = new Node(259, $1); }
		| call
		| '(' expr ')'				{ $$ = $2; }
		;

%%

	/*-- Keywords, in the order of their tokens from PRINT on */

	static final String[] KEYWORDS = { "PRINT", "INPUT", "OPEN", "AS", "IF", "THEN", "ELSE", "END",
		"WHILE", "WEND", "FOR", "TO", "STEP", "NEXT", "REPEAT", "UNTIL", "SELECT", "CASE", "SUB",
		"CALL", "BREAK", "CONTINUE", "AND", "OR", "XOR", "XNOR", "NOT", "TRUE", "FALSE" };

	String text;						// Program text
	int pos = 0;						// Next character to read
	int row = 1, col = 1;				// Where pos is, both from 1
	int tokRow, tokCol;					// Where the last token starts
	int errRow, errCol;					// Where the first syntax error was found
	boolean lineStart = true;			// No token since the last newline

	public Parser(String text) {

		this.text = text;

	}

	void yyerror(String message) {

		errRow = tokRow;
		errCol = tokCol;

	}

	/**
	 * Returns the next token and leaves its text in yylval. A run of newlines, and the end of a
	 * last line without one, gives a single NL.
	 */
	int yylex() {

		int nlRow = 0, nlCol = 0;

		while (pos < text.length() && " \t\r\n".indexOf(text.charAt(pos)) >= 0) {

			if (text.charAt(pos++) == '\n') {

				if (nlRow == 0) { nlRow = row; nlCol = col; }
				row++;
				col = 1;

			} else col++;

		}

		tokRow = row;
		tokCol = col;

		if (!lineStart && (nlRow != 0 || pos >= text.length())) {

			lineStart = true;

			if (nlRow != 0) { tokRow = nlRow; tokCol = nlCol; }

			return NL;

		}

		if (pos >= text.length()) return 0;

		lineStart = false;

		int start = pos;
		int token;
		char ch = text.charAt(pos++);

		if (Character.isLetter(ch)) {

			while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_')) pos++;

			if (pos < text.length() && text.charAt(pos) == '$') pos++;

			token = NAME;

			for (int i = 0; i < KEYWORDS.length; i++) {

				if (KEYWORDS[i].equalsIgnoreCase(text.substring(start, pos))) token = PRINT + i;

			}

			yylval = text.substring(start, pos);

		} else if (Character.isDigit(ch) || ch == '#') {

			while (pos < text.length() && Character.isDigit(text.charAt(pos))) pos++;

			if (ch != '#' && pos + 1 < text.length() && text.charAt(pos) == '.' && Character.isDigit(text.charAt(pos + 1))) {

				pos++;
				while (pos < text.length() && Character.isDigit(text.charAt(pos))) pos++;

			}

			token = ch == '#' ? HANDLE : NUMBER;
			yylval = text.substring(ch == '#' ? start + 1 : start, pos);

		} else if (ch == '"') {

			while (pos < text.length() && text.charAt(pos) != '"' && text.charAt(pos) != '\n') pos++;

			yylval = text.substring(start + 1, pos);

			if (pos < text.length() && text.charAt(pos) == '"') pos++;

			token = STRING;

		} else if (ch == '<' && pos < text.length() && (text.charAt(pos) == '>' || text.charAt(pos) == '=')) {

			token = text.charAt(pos++) == '>' ? NE : LE;

		} else if (ch == '>' && pos < text.length() && text.charAt(pos) == '=') {

			pos++;
			token = GE;

		} else token = ch;

		col += pos - start;

		return token;

	}
