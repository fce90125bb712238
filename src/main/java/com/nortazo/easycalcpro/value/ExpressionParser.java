/*
 * Evaluates a linked chain of tokens in one precedence-climbing pass, computing values as it reads
 * rather than building a tree. parse() resets state and calls parseExpression(), which combines
 * operands by operator priority, while parsePrimary() reads numbers, constants, groups, unary
 * minus, roots and function calls. Failures become a ParseException that carries the offending
 * token. Function results go through a static ResultCache that all instances share.
 */
package com.nortazo.easycalcpro.value;

import android.os.SystemClock;

import com.nortazo.easycalcpro.editor.CharClass;
import com.nortazo.easycalcpro.editor.Token;
import com.nortazo.easycalcpro.editor.TokenType;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;

/**
 * Recursive descent parser that evaluates an expression given as a chain of
 * tokens while it reads it.
 */
public final class ExpressionParser {

	private Token currentToken;

	private Hashtable constants = new Hashtable(16);
	/**
	 * Collects the text of the number being read; parse() clears it first, so text left by a
	 * failed number cannot leak into the next expression.
	 */
	private StringBuilder numberBuffer = new StringBuilder();

	private static final ResultCache resultCache = new ResultCache();

	private CalcValue parsePrimary() throws ParseException {

		CalcValue value = null;
		Token before;

		switch (currentToken.state) {
		// Unary minus binds to the following primary only, so in -2^2 the power is applied to -2.
		case MINUSSIGN:
			advance();
			value = parsePrimary();
			value.negate();
			break;

		case FOPEN:
			advance();
			if (currentToken.state == TokenType.FCLOSE)
				throw new ParseException(ParseError.UNEXPECTED_TOKEN,
						currentToken);
			if (currentToken.state == TokenType.END)
				throw new ParseException(ParseError.UNEXPECTED_EOE);
			value = parseExpression(0);
			// END is accepted in place of the closing parenthesis, so an unclosed group such as
			// (2+3 still evaluates.
			expectToken(TokenType.FCLOSE, TokenType.END);
			break;

		case DOT: // a leading dot starts a number
			numberBuffer.append("0.");
			advance();
		// DOT falls through to here with 0. already buffered, so .5 is read as 0.5.
		case INT:
			value = parseNumber();
			break;

		case CONST:
			CharSequence cons = currentToken.getText();
			// A copy is used so that later steps acting on the returned object, such as negate()
			// or an Operator returning its first operand, leave the stored constant unchanged.
			value = (CalcValue) constants.get(cons.toString());
			if (value != null) {
				value = value.copy();
				advance();
			} else
				throw new ParseException(ParseError.CONSTANT_NOT_FOUND,
						currentToken);
			break;

		case FNAME:
			value = parseFunction();
			break;

		case SQR_FUNC:
			before = currentToken;
			advance();
			// The operand is parsed at one priority above the root's own, so operators of the same
			// or lower priority are left for the caller to apply afterwards.
			value = parseExpression(TokenType.SQR_FUNC.priority + 1);
			try {
				value.sqrt();
			} catch (EvalException e) {
				throw new ParseException(e.errorType, before, e);
			}
			break;

		case BEGIN:
			advance();
			value = parsePrimary();
			break;

		case END:
			throw new ParseException(ParseError.UNEXPECTED_EOE);

		default:

		}

		return value;
	}

	private CalcValue parseExpression(int minPriority) throws ParseException {
		CalcValue result = parsePrimary();
		CalcValue arg = null;
		Operator op = null;
		while (true) {
			TokenType ts = currentToken.state;
			Token before = currentToken;
			// Stops at non-operators and at operators binding more loosely than the caller allows,
			// which makes higher-priority operators group first.
			if (!ts.hasPriority || ts.priority < minPriority)
				break;
			advance();
			if (ts.explicitAssoc) {
				// Right-associative operators parse their right side at their own priority and the
				// rest one higher; with a left-associative minus, 8-3-2 gives (8-3)-2 = 3.
				arg = parseExpression(ts.rightAssoc ? ts.priority
						: ts.priority + 1);
				op = Operator.selectOperator(result.mode, arg.mode);
			}
			try {
				switch (ts) {
				case PLUS:
					result = op.add(result, arg);
					break;

				case MINUS:
					result = op.subtract(result, arg);
					break;

				case POW:
					result = Operator.power(result, arg);
					break;

				case SQR_OPERATOR:
					// The left operand gives the degree and the right one the radicand, so 3√8
					// calls nthRoot(8, 3).
					result = Operator.nthRoot(arg, result);
					break;

				case MUL:
					result = op.multiply(result, arg);
					break;

				case DIV:
					result = op.divide(result, arg);
					break;

				case PERCENT_MARK:
					// The percent mark is postfix: a plain value becomes a percentage, a
					// percentage stays one, and any other mode is a type mismatch.
					switch (result.mode) {
					case GENERAL:
						result.mode = ValueMode.PERCENT;
						break;
					case PERCENT:
						break;
					default:
						throw new EvalException(ParseError.TYPE_MISMATCH);
					}
					break;

				default:
					return result;
				}
			} catch (EvalException ex) {
				throw new ParseException(ex.errorType, before, ex);
			} catch (ArithmeticException ex) {
				// Every ArithmeticException from the operand arithmetic is reported as division by
				// zero at the operator token.
				throw new ParseException(ParseError.DEVIDE_BY_ZERO, before, ex);
			}
		}
		return result;
	}

	private void expectToken(TokenType ts1, TokenType ts2)
			throws ParseException {
		if (ts1 != currentToken.state && ts2 != currentToken.state)
			throw new ParseException(ParseError.UNEXPECTED_TOKEN, currentToken);
		advance();
	}

	public static void loadState(DataInputStream in) throws IOException {
		resultCache.load(in);
	}

	public static void saveState(DataOutputStream out) throws IOException {
		resultCache.save(out);
	}

	/**
	 * Parses a function call with its parameters and evaluates it; results of
	 * cacheable functions are looked up in and stored to the result cache.
	 */
	private CalcValue parseFunction() throws ParseException {
		String fname = currentToken.getString().toLowerCase();
		Function fun = FunctionRegistry.createFunction(fname);
		Token functionToken = currentToken;

		if (fun == null)
			throw new ParseException(ParseError.FUNCTION_NOT_FOUND,
					functionToken);

		advance();

		final int max = fun.maxParams;
		final int min = fun.minParams;

		int n = 0;

		LinkedList parameters = new LinkedList();

		// Holds the first token of each parameter and finally the closing token, so parameter i
		// spans from entry i to just before entry i+1.
		ArrayList plist = new ArrayList();
		do {
			advance();

			// An immediate closing parenthesis gives a call with no parameters, while a comma
			// where a parameter belongs, as in max(1,,2), is an error.
			if (currentToken.kind == CharClass.PCLOSE) {
				break;
			} else if (currentToken.kind == CharClass.COMMA) {
				throw new ParseException(ParseError.PARAMETER_EXPECTED,
						currentToken);
			}

			plist.add(currentToken);

			CalcValue param = parseExpression(0);
			parameters.add(param);
			n++;

			// A maximum of zero or less means no upper limit; otherwise a comma after the max-th
			// parameter fails, e.g. f(1,2,3) for a two-parameter function.
			if (max > 0 && n >= max
					&& currentToken.state == TokenType.COMMA_MARK)
				throw new ParseException(ParseError.TOO_MANY_PARAMETERS,
						functionToken);

		} while (currentToken.state == TokenType.COMMA_MARK);

		if (parameters.size() < min)
			throw new ParseException(ParseError.TOO_FEW_PARAMETERS,
					functionToken);

		plist.add(currentToken);

		expectToken(TokenType.FCLOSE, TokenType.END);

		try {
			CalcValue result;
			// Cacheable results are keyed by name and parameters, and the value returned by
			// store() is used instead of the freshly computed one.
			if (fun.cacheable) {
				String key = resultCache.buildKey(fname, parameters);
				result = resultCache.lookup(key);
				if (result == null) {
					result = fun.evaluate(parameters);
					result = resultCache.store(key, result);
				}
			} else
				result = fun.evaluate(parameters);
			return result;
		} catch (ParameterException ex) {
			int n2 = ex.paramIndex;
			// A ParameterException with an index inside the parameter list marks just that
			// parameter's tokens; any other index falls back to the function name.
			if (n2 >= 0 && n2 < plist.size() - 1)
				throw new ParseException(ex.errorType,
						(Token) plist.get(n2), ((Token) plist.get(++n2)).prev);
			else
				throw new ParseException(ex.errorType, functionToken, ex);
		} catch (EvalException ex) {
			throw new ParseException(ex.errorType, functionToken, ex);
		} catch (ArithmeticException ex) {
			throw new ParseException(ParseError.ARITHMETIC, functionToken, ex);
		}
	}

	/**
	 * Never moves past the END token, so reading beyond the end keeps returning END.
	 */
	private void advance() {
		if (currentToken.kind != CharClass.END)
			currentToken = currentToken.next;
	}

	private CalcValue parseNumber() throws ParseException {
		Token start = currentToken;
		mainloop: while (true) {
			switch (currentToken.state) {
			case E:
			case EMINUS:
			case EPLUS:
			case EXP:
			case INT:
			case DOT:
			case FRAC:
				numberBuffer.append(currentToken.getText());
				advance();
				continue;
			default:
				break mainloop;
			}
		}

		CalcValue cv = null;

		try {
			cv = new CalcValue(ValueMode.GENERAL, numberBuffer);
			numberBuffer.setLength(0);

			double angleFraction = 0;
			mainloop: while (true) {
				switch (currentToken.state) {
				// A minutes mark on a plain number converts it to degrees, e.g. 30' gives 30/60 =
				// 0.5 degrees at 40-digit precision.
				case ANGLE_MINUTES_MARK:
					if (cv.mode == ValueMode.GENERAL) {
						cv.mode = ValueMode.DEGREE;
						cv.value = cv.value.divide(CalcValue.SIXTY,
								MathConfig.HIGH_PRECISION);
					}
					break;

				case ANGLE_DEGREE_MARK:
					cv.mode = ValueMode.DEGREE;
					break;

				case ANGLE_SECONDS_MARK:
					if (cv.mode == ValueMode.GENERAL) {
						cv.mode = ValueMode.DEGREE;
						cv.value = cv.value.divide(CalcValue.SECONDS_PER_HOUR,
								MathConfig.HIGH_PRECISION);
					}
					break;

				case ANGLE_MINUTES_DOT:
				case ANGLE_MINUTES_PDOT:
					break;

				case ANGLE_MINUTES_FRAC:
				case ANGLE_MINUTES_PFRAC:
					angleFraction += Double.valueOf("0."
							+ currentToken.getString())
							/ 60;
					break;

				// Whole minutes replace any earlier fraction, e.g. 15 gives 0.25, while seconds
				// are added in, e.g. 36 adds 0.01.
				case ANGLE_MINUTES:
					angleFraction = Double.valueOf(currentToken.getString())
							/ 60;
					break;

				case ANGLE_SECONDS:
					angleFraction += Double.valueOf(currentToken.getString())
							/ 3600;
					break;

				case PERCENT_MARK:
					cv.mode = ValueMode.PERCENT;
					break;

				default:
					break mainloop;
				}
				advance();
			}
			if (angleFraction != 0)
				cv.value = cv.value.add(new BigDecimal(Double
						.valueOf(angleFraction)));
		} catch (NumberFormatException ex) {
			// Malformed digits from CalcValue or Double.valueOf are reported across the tokens
			// from the number's start to where reading stopped.
			throw new ParseException(ParseError.BAD_NUMBER_FORMAT, start,
					currentToken);
		}
		return cv;
	}

	/**
	 * The first definition of a name wins; later ones and null values are ignored, and returning
	 * this allows chained calls.
	 */
	public final ExpressionParser defineConstant(CharSequence alias,
			CalcValue value) {
		String name = alias.toString();
		if (!constants.containsKey(name) && value != null)
			constants.put(name, value);
		return this;
	}

	public final CalcValue parse(Token expression) throws ParseException {
		numberBuffer.setLength(0);
		resultCache.setClock(SystemClock.uptimeMillis());
		currentToken = expression;
		CalcValue result = parseExpression(0);

		// Anything left before END, such as an extra closing parenthesis, is an error.
		if (TokenType.END != currentToken.state)
			throw new ParseException(ParseError.UNEXPECTED_TOKEN, currentToken);

		return result;
	}
}
