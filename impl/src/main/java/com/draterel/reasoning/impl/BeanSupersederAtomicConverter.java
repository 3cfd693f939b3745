/*
 * Wraps any object in a Superseder that reports whether it replaces another fact. The wrapped
 * object supersedes a fact when its class is a proper subtype of the fact's class and every public
 * getter and public field value found on the fact is present and equal on the wrapped object.
 * extractData builds the name-to-value maps that supersedes compares.
 */
package com.draterel.reasoning.impl;

import com.draterel.convert.AtomicConverter;
import com.draterel.convert.Converter;
import com.draterel.reasoning.spi.Superseder;
import com.draterel.util.Context;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Converts all objects to superseders. Supersedes if B extends A and contains the same data. 
 */
public class BeanSupersederAtomicConverter implements AtomicConverter<Object, Superseder> {

	private static final Logger logger = Logger.getLogger(BeanSupersederAtomicConverter.class.getName());

	@Override
	public Superseder convert(final Object source, final Converter master, Context context, ClassLoader classLoader) {
		return new Superseder() {
			
			@Override
			public boolean supersedes(Object subFact) {
				if (source==subFact) {
					return false;
				}
				if (source==null) {
					return false;
				}
				if (subFact==null) {
					return false;
				}
				// Requires a strict subtype: the fact's class accepts source but source's class
				// does not accept the fact, so two objects of the same class never supersede each
				// other.
				if (subFact.getClass().isInstance(source) && !source.getClass().isInstance(subFact)) {
					try {
						Map<String,Object> sourceData = extractData(source);
						Map<String,Object> subFactData = extractData(subFact);
						// Example: fact A has getX()=1, and source B extends A with getX()=1 and
						// getY()=2. The keys {method:getX, method:getY} cover {method:getX} and
						// the values match, so the result is true; extra data on source is
						// allowed.
						if (sourceData.keySet().containsAll(subFactData.keySet())) {
							for (String key: subFactData.keySet()) {
								Object sourceValue = sourceData.get(key);
								Object subFactValue = subFactData.get(key);
								if (sourceValue==null) {
									if (subFactValue!=null) {
										return false;
									}
								} else {
									if (subFactValue==null) {
										return false;
									}
									if (!sourceValue.equals(subFactValue)) {
										return false;
									}
								}
							}
							return true;
						}
					    return false;
					} catch (InvocationTargetException e) {
						logger.log(Level.WARNING, "Data extraction failed: "+e, e);
						return false;
					} catch (IllegalAccessException e) {
						logger.log(Level.WARNING, "Data extraction failed: "+e, e);
						return false;
					}
				}
				
				return false;
			}
		};
	}
		
	private static Map<String, Object> extractData(Object obj) throws IllegalAccessException, InvocationTargetException {
		Map<String, Object> ret = new HashMap<String, Object>();
		for (Method method: obj.getClass().getMethods()) {
			// Takes public, non-static, zero-argument get* methods, inherited ones included, and
			// skips those declared by Object such as getClass. The method: and field: prefixes
			// keep a getter and a field with the same name apart.
			if (method.getName().startsWith("get") && !Modifier.isStatic(method.getModifiers()) && method.getParameterTypes().length==0 && !Object.class.equals(method.getDeclaringClass())) {
				ret.put("method:"+method.getName(), method.invoke(obj));
			}
		}
		for (Field field: obj.getClass().getFields()) {
			if (!Modifier.isStatic(field.getModifiers())) {
				ret.put("field:"+field.getName(), field.get(obj));
			}
		}
		return ret;
	}

	public Class<Object> getSourceType() {
		return Object.class;
	}

	public Class<? extends Superseder> getTargetType() {
		return Superseder.class;
	}

}
