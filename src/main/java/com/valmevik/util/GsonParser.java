/*
 * Converts between JSON text and objects with Gson. The `T` argument is used only as a type sample
 * through `getClass()`, so it must be non-null. Each method catches its exceptions, logs them and
 * returns null, or whatever list it had built so far. The list readers all funnel into
 * `parseJsobj2Arr`, which calls `parseJsobj2Obj` once per element.
 */
package com.valmevik.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;

public class GsonParser {

	/**
	 * 将json数组转为List
	 */
	public static <T> ArrayList<T> parseJsobj2Arr(String jsobj, T subJsobj) {
		ArrayList<T> list = null;
		try {
			// The list is created before parsing, so an exception part way through returns the
			// elements already converted.
			list = new ArrayList<T>();

			JsonArray jsonArr = (JsonArray) new JsonParser().parse(jsobj);

			for (JsonElement jsonElement : jsonArr) {
				// Each element must be an object; a non-object element throws and stops the loop.
				list.add(GsonParser.parseJsobj2Obj(((JsonObject) jsonElement).toString(),
						subJsobj));
			}
		} catch (Exception e) {
			StaLog.i(e.getMessage());
		}
		return list;
	}

	/**
	 * json 转obj
	 */
	@SuppressWarnings("unchecked")
	public static <T> T parseJsobj2Obj(String jsobj, T t) {
		T obj = null;
		try {
			// Deserializes into the runtime class of `t`, so a null `t` throws and gives null.
			obj = (T) new Gson().fromJson(jsobj, t.getClass());
		} catch (Exception e) {
			StaLog.i(e.getMessage());
		}
		return obj;
	}

	/**
	 * obj 转为json
	 */
	public static <T> String parseObj2Jsobj(T obj) {
		String jsobj = null;
		try {
			jsobj = new Gson().toJson(obj);
		} catch (Exception e) {
			StaLog.i(e.getMessage());
		}
		return jsobj;
	}

	/**
	 * 获取其中json数组格式的Rows
	 * 
	 */
	public static <T> ArrayList<T> parseRows2ObjList(byte[] jsonObj, T subJsobj) {
		ArrayList<T> list = null;
		try {
			JsonObject jsobj = new JsonParser()
					.parse(new String(jsonObj)).getAsJsonObject();

			// The result is unused; a "Total" that is absent yields null without throwing, while
			// one that is not a primitive throws and makes the method return null.
			jsobj.getAsJsonPrimitive("Total");
			
			// Expects a shape like {"Total":n,"Rows":[...]}; a missing "Rows" throws and returns
			// null.
			list = GsonParser.parseJsobj2Arr(jsobj.getAsJsonArray("Rows").toString(), subJsobj);

		} catch (Exception e) {
			StaLog.i(e.getMessage());
		}
		return list;
	}
	
	/**
	 * 获取其中指定名称的json数组
	 * 
	 */
	public static <T> ArrayList<T> parseSpecJsonArr2ObjList(byte[] jsonObj, String jsonPrimitive, 
			T subJsobj) {
		ArrayList<T> list = null;
		try {
			JsonObject jsobj = new JsonParser()
					.parse(new String(jsonObj)).getAsJsonObject();

			jsobj.getAsJsonPrimitive("Total");
			
			list = GsonParser.parseJsobj2Arr(jsobj.getAsJsonArray(jsonPrimitive).toString(), subJsobj);

		} catch (Exception e) {
			StaLog.i(e.getMessage());
		}
		return list;
	}

	/**
	 * 传入json字符串，取出指定键的值
	 * 
	 */
	public static String getJsonValue(String jsonObj, String prim) {
		String primVal = null;
		try {
			JsonObject jsobj = new JsonParser().parse(new String(jsonObj))
					.getAsJsonObject();

			// A missing key throws inside the try, so the stack trace is printed and null is
			// returned.
			primVal = jsobj.getAsJsonPrimitive(prim).getAsString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return primVal;
	}

	/**
	 * json 字符串转成 JsonObject
	 * 
	 */
	public static JsonObject getJsonObjct(String jsonObj, String subJson) {
		JsonObject objct = null;
		try {
			objct = new JsonParser().parse(new String(jsonObj))
					.getAsJsonObject().getAsJsonObject(subJson);
		} catch (Exception e) {
			StaLog.i(e.getMessage());
		}
		return objct;
	}

	/**
	 * 
	 * 将json数组或单个json对象转为List
	 */
	public static <T> ArrayList<T> parseJsonArray2ObjList(String jsobj,
			T subJsobj) {
		// Starts empty, so input that is neither an array nor an object gives an empty list rather
		// than null.
		ArrayList<T> list = new ArrayList<T>();
		try {
			JsonElement jo = new JsonParser().parse(new String(jsobj));
			
			if(jo.isJsonArray()){
				list = GsonParser.parseJsobj2Arr(jsobj, subJsobj);
			}else if(jo.isJsonObject()){
				// A single object comes back as a one-element list.
				list.add(GsonParser.parseJsobj2Obj(jsobj, subJsobj));
			}
		} catch (Exception e) {
			StaLog.i(e.getMessage());
		}
		return list;
	}

	/**
	 * 镶嵌的json转其中一个obj
	 * 
	 */
	public static <T> T getSpecify2Obj(String jsobj, String specKey, T t) {
		T tsub = null;
		try {
			JsonObject objct = GsonParser.getJsonObjct(jsobj, specKey);
			// If `specKey` is absent, `objct` is null and `toString()` throws, so null is
			// returned.
			tsub = GsonParser.parseJsobj2Obj(objct.toString(), t);
		} catch (Exception e) {
			StaLog.i(e.getMessage());
		}
		return tsub;
	}

}
