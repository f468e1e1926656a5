/*
 * Field annotation kept at runtime so BaseModel can read it by reflection: name() sets the JSON
 * key, reqname() the request key, and isSame the fallback to the field name.
 */
package com.iflytek.elpmobile.data.rom;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)  
@Target({ElementType.FIELD})  
public @interface WebProp {
	/*
	 *  Json的键值，如果不设定默认的为字段名
	 */
	public boolean isSame() default true;
	
	public String name() default "";
	
	/*
	 * 请求参数对应的字段名, 为""时,如果isSame为true,则为字段名,否则该字段为无效字段
	 */
	public String reqname() default "";
}
