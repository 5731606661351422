// Stand-in for xUtils (com.lidroid.xutils): a WHERE clause of "column op ?" terms joined by AND, values bound as parameters.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WhereBuilder {
	final StringBuilder sql = new StringBuilder();
	final List<String> args = new ArrayList<String>();

	public static WhereBuilder b(String column, String op, Object value) {
		return new WhereBuilder().and(column, op, value);
	}

	public WhereBuilder and(String column, String op, Object value) {
		if (sql.length() > 0) {
			sql.append(" AND ");
		}
		sql.append('"').append(column).append("\" ").append(op).append(" ?");
		args.add(toArg(value));
		return this;
	}

	/** The value as stored: booleans as 1/0, dates as milliseconds. */
	static String toArg(Object value) {
		if (value instanceof Boolean) {
			return (Boolean) value ? "1" : "0";
		}
		if (value instanceof Date) {
			return String.valueOf(((Date) value).getTime());
		}
		return value == null ? null : value.toString();
	}

	public String getSql() {
		return sql.toString();
	}

	public String[] getArgs() {
		return args.toArray(new String[0]);
	}
}
