/*
 * Maps a model's own fields to HTTP request parameters and to and from JSON by reflection, using
 * each field's WebProp annotation to choose the key. The constructor reads T from the subclass's
 * generic superclass and caches T's declared fields. Every method then reads or writes those
 * fields on this, so T must be the subclass itself, as in Foo extends BaseModel<Foo>.
 */
package com.iflytek.elpmobile.data;

import com.iflytek.elpmobile.data.rom.WebProp;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseModel<T> {

	public Class<T> modelClass;
	protected List<Field> allFields;
	
	@SuppressWarnings("unchecked")
	public BaseModel() {
		// Precondition: the runtime class must directly extend BaseModel with a concrete type
		// argument; a raw or generic-free instance has no ParameterizedType superclass and the
		// cast throws.
		modelClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
		allFields = Arrays.asList(modelClass.getDeclaredFields());
	}
	
	/**
	 * 获取联网的请求参数
	 */
	public RequestParams getRequestParams() {
		RequestParams reqParams = new RequestParams();
		for (Field field : allFields) {
			if (field.isAnnotationPresent(WebProp.class)) {
				try {
					WebProp webprop = field.getAnnotation(WebProp.class);
					field.setAccessible(true);
					// String.valueOf turns a null field into the text "null", which is then sent
					// as the value.
					String fieldvalue = String.valueOf(field.get(this));
					// The field name is the key only when isSame is true and reqname is empty.
					// Otherwise reqname is the key as given, and a field with an empty reqname is not sent.
					if (webprop.isSame() && StringUtils.isEmpty(webprop.reqname())) {
						reqParams.put(field.getName(), fieldvalue);
						continue;
					} 
					if (StringUtils.isEmpty(webprop.reqname()))
						continue;
					reqParams.put(webprop.reqname(), fieldvalue);	
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		}
		return reqParams;
	}
	
	/**
	 * Only int, Integer and String fields are filled, so list and other fields keep their values.
	 * A missing key gives 0 through optInt and "" through optString, not an error.
	 */
	public void setValueWithJson(JSONObject obj) {
		for (Field field : allFields) {
			try {
				String objkey;
				WebProp webprop = field.getAnnotation(WebProp.class);
				objkey = field.getName();
				if (webprop != null) {
					// The field name is the key unless isSame is false or name() is set. For
					// example, @WebProp(name = "user_id") on a field userId reads "user_id".
					if (!webprop.isSame() || (!StringUtils.isEmpty(webprop.name())))
						objkey = webprop.name();
				}
				field.setAccessible(true);
				// An exception on one field is printed and the loop goes on to the next field.
				Class<?> t = (Class<?>) field.getType();
				if (t == int.class || t == Integer.class) {
					field.set(this, obj.optInt(objkey));
				}
				if (t == String.class)
					field.set(this, obj.optString(objkey));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Uses the same key rule as setValueWithJson, so a model written here can be read back there
	 * for its int and String fields.
	 */
	public JSONObject getJsonObject() {
		JSONObject json = new JSONObject();
		for (Field field : allFields) {
			try {
				String objkey;
				WebProp webprop = field.getAnnotation(WebProp.class);
				objkey = field.getName();
				if (webprop != null) {
					if (!webprop.isSame() || (!StringUtils.isEmpty(webprop.name())))
						objkey = webprop.name();
				}
				field.setAccessible(true);
				Class<?> t = (Class<?>) field.getType();
				if (t == int.class || t == Integer.class)
					json.put(objkey, field.getInt(this));
				if (t == String.class)
					json.put(objkey, field.get(this).toString());
				
				if (List.class.isAssignableFrom(t)) {
					Type type = field.getGenericType();
				    if (type instanceof ParameterizedType) {
				        ParameterizedType pt = (ParameterizedType)type;
				        Class clazz = (Class) pt.getActualTypeArguments()[0];
				         // Only lists whose element class directly extends BaseModel are written,
				         // each element by its own recursive getJsonObject. Other lists are
				         // skipped.
				         if (clazz.getSuperclass() == BaseModel.class) {
				        	 List<BaseModel<?>> mo = (List<BaseModel<?>>) field.get(this);
								JSONArray jsonArray = new JSONArray();
								for (BaseModel<?> b : mo)
									jsonArray.put(b.getJsonObject());
								json.put(objkey, jsonArray);
							 
						 }
				    }
					
					
				}	
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return json;
	}
	
}
