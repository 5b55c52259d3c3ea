/*
 * Splits the payment client's result string into key={value} segments and keeps only resultStatus
 * and result. Both default to empty strings when the input is null or the keys are missing.
 */
package me.galtevan.haohushi.patient.alip;

/**
 * 支付宝客户端返回的结果串：resultStatus={9000};memo={...};result={...}
 */
public class PayResult {
	private String resultStatus = "";
	private String result = "";

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		// 逐段读 key={value}；值以后面紧跟 ";" 或结尾的 "}" 结束，所以值里可以有括号
		int pos = 0;
		while (pos < rawResult.length()) {
			int open = rawResult.indexOf("={", pos);
			if (open < 0) {
				break;
			}
			String key = rawResult.substring(pos, open).trim();
			// For example, "a={x};result={y}" gives "x" for a at its "};". The last segment has no
			// "};", so its value ends at the final '}' and result becomes "y".
			int close = rawResult.indexOf("};", open + 2);
			if (close < 0) {
				close = rawResult.lastIndexOf('}');
				// If a segment has "={" but no closing brace after it, parsing stops there.
				if (close < open + 2) {
					break;
				}
			}
			String value = rawResult.substring(open + 2, close);
			if (key.equals("resultStatus")) {
				resultStatus = value;
			} else if (key.equals("result")) {
				result = value;
			}
			// This skips the "};" so the next key starts right after the separator.
			pos = close + 2;
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
