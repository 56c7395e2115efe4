/*
 * Supplies converters from arbitrary values to the UF value types and to Character. The nested
 * Lazy holder builds one ConverterManager on first use and registers the converters there. The
 * no-argument constructor passes that shared manager to the superclass as parent; the other
 * constructor lets a caller supply its own parent instead. Every converter maps null to null, and
 * most build their result from from.toString().
 */
package nc.bs.framework.util;

import nc.vo.pub.lang.UFBoolean;
import nc.vo.pub.lang.UFDate;
import nc.vo.pub.lang.UFDateTime;
import nc.vo.pub.lang.UFDouble;
import nc.vo.pub.lang.UFNumberFormat;
import nc.vo.pub.lang.UFTime;

import org.granite.convert.Converter;
import org.granite.convert.ConverterManager;
import org.granite.convert.IConverterManager;

public class EsaConverterManager extends ConverterManager {
	private static class Lazy {
		static Lazy lazy = new Lazy();
		
		private final ConverterManager def = new ConverterManager(); 
		
		/**
		 * Runs once, when Lazy is first initialised, so the registrations happen a single time.
		 */
		Lazy() {
			def.registerConverter(UFDouble.class, new Converter() {
				@Override
				public Object convert (Object from, Class<?> toClass) {
					if (from == null) 
						return null;
					return new UFDouble(from.toString());
				}
			});
			def.registerConverter(UFDate.class, new Converter() {
				@Override
				public Object convert (Object from, Class<?> toClass) {
					if (from == null)
						return null;
					return new UFDate(from.toString());
				}
			});
			def.registerConverter(UFDateTime.class, new Converter() {
				@Override
				public Object convert (Object from, Class<?> toClass) {
					if (from == null)
						return null;
					return new UFDateTime(from.toString());
				}
			});
			def.registerConverter(UFTime.class, new Converter() {
				@Override
				public Object convert (Object from, Class<?> toClass) {
					if (from == null)
						return null;
					return new UFTime(from.toString());
				}
			});
			def.registerConverter(UFNumberFormat.class, new Converter() {
				@Override
				public Object convert (Object from, Class<?> toClass) {
					if (from == null)
						return null;
					// Any non-null input, whatever its value, yields a new default UFNumberFormat.
					return new UFNumberFormat();
				}
			});
			def.registerConverter(UFBoolean.class, new Converter() {
				@Override
				public Object convert (Object from, Class<?> toClass) {
					if (from == null)
						return null;
					return UFBoolean.valueOf(from.toString());
				}
			});
			// 增加Character的转换
			def.registerConverter(Character.class, new Converter() {
				@Override
				public Object convert (Object from, Class<?> toClass) {
					// An empty string yields null; for "abc" only the first character, 'a', is
					// kept.
					if (from != null && from.toString() != null && from.toString().length() >= 1) {
						return new Character(from.toString().charAt(0));
					}
					return null;
				}
			});
		}
	}
	
	public EsaConverterManager () {
		this(Lazy.lazy.def);
	}

	public EsaConverterManager (IConverterManager parent) {
		super(parent);
	}
}
