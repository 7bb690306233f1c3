/*
 * Turns a JSON response into a list of string-keyed maps for list screens. parse records the array
 * name and keyword in fields, then getDatas walks the array while getItems chooses which fields to
 * read from the array name and copies them under its own map keys. getItems puts the drawable
 * R.drawable.blank under "image" and moves the JSON image value to "flag_path". The nearest_ flag,
 * set by the caller before parsing, makes getDatas order results by their numeric "index" and then
 * clears itself. parseArray is a separate path for arrays whose objects use capitalised field
 * names.
 */
package com.zaldeza.lantarix.util;

import com.zaldeza.lantarix.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {
	/**
	 * Array name from the last parse call; getItems compares it case-insensitively to pick which
	 * fields each object must have.
	 */
	public String key_name_ = "";
	/**
	 * Filter text from the last parse call; when non-empty, only clinic-type entries whose name or
	 * desc contain it, ignoring case, are kept.
	 */
	public String keyword_ = "";
	/**
	 * One-shot switch: getDatas clears it after sorting, so it must be set again before every
	 * parse that needs index order.
	 */
	public boolean nearest_ = false;
/**
 * Builds one map from one object according to key_name_. It returns null only when a keyword is
 * set and a clinic-type entry doesn't match, and an unrecognised name yields an empty map. Each
 * branch reads all its fields before putting any. A missing field makes getString throw, and the
 * exception is printed. The object then comes back as an empty map rather than null.
 */
private HashMap<String, Object> getItems(JSONObject json) {
	HashMap<String, Object> item = new HashMap<>();
	try {
		
		// Array names "1" to "8" share the title/image/url/desc layout; the title is stored twice,
		// as "title" and as "subtitle".
		if(key_name_.equalsIgnoreCase("1") || key_name_.equalsIgnoreCase("2") || key_name_.equalsIgnoreCase("3")
				|| key_name_.equalsIgnoreCase("4") || key_name_.equalsIgnoreCase("5")
				|| key_name_.equalsIgnoreCase("6") || key_name_.equalsIgnoreCase("7")
				|| key_name_.equalsIgnoreCase("8")){
			
			
			   String title = json.getString("title");                     //title
		        String image = json.getString("image");                   //image url
		        String url = json.getString("url");                     //page url 
		        String desc = json.getString("desc");                     //template description
		        
		        item.put("title", title);
		        item.put("subtitle", title);
		        item.put("image", R.drawable.blank );
		        item.put("flag_path", image);
		        item.put("weburl", url);
			item.put("desc", desc);
			

		}
		else if(key_name_.equalsIgnoreCase("gpclinics") || key_name_.equalsIgnoreCase("dentalclinics") || key_name_.equalsIgnoreCase("specialist_list") || key_name_.equalsIgnoreCase("hospitals")){
			                    
		        // All fourteen fields are read before the keyword test, so an entry lacking any of
		        // them gives an empty map even if the filter would have rejected it.
		        String id = json.getString("id");
		        String name = json.getString("name");
		        String desc = json.getString("desc");
		        
		        String address = json.getString("address");  
		        String email = json.getString("email");  
		        String phone = json.getString("phone");
		        String image = json.getString("image");                   //image url
		        String url = json.getString("url");
		        String distance = json.getString("distance");
		        String index = json.getString("index");
		        String timestamp = json.getString("timestamp");
		        String nearest = json.getString("nearest");
		        String latitude = json.getString("latitude");
		        String longitude = json.getString("longitude");
		        
		        
			// Both sides are lower-cased before contains. For example, keyword "Dent" keeps an
			// entry named "City Dental". An entry matching neither name nor desc returns null,
			// which getDatas skips.
			if(keyword_.length()>0){
				if(name.toLowerCase().contains(keyword_.toLowerCase()) || desc.toLowerCase().contains(keyword_.toLowerCase())){
					item.put("id", id);
					item.put("name", name);
					item.put("desc", desc);
						
					item.put("address", address);
					item.put("email", email);
					item.put("phone", phone);
					item.put("image", R.drawable.blank );
					item.put("flag_path", image);
					item.put("weburl", url);
					item.put("distance", distance);
					item.put("index", index);
					item.put("timestamp", timestamp);
					item.put("nearest", nearest);
					item.put("latitude", latitude);
					item.put("longitude", longitude);
				}
				else{
					return null;
				}
			}
			else{
				item.put("id", id);
				item.put("name", name);
				item.put("desc", desc);
				item.put("address", address);
				item.put("email", email);
				item.put("phone", phone);
				item.put("image", R.drawable.blank );
				item.put("flag_path", image);
				item.put("weburl", url);
				item.put("distance", distance);
				item.put("index", index);
				item.put("timestamp", timestamp);
				item.put("nearest", nearest);
				item.put("latitude", latitude);
				item.put("longitude", longitude);
			}
		}
		
		else if(key_name_.equalsIgnoreCase("HealthBenifit")){
		  
		    
		        String desc = json.getString("desc");                     //template description
		        String url = json.getString("url");               

		        
		        // Only this branch stores the link under "url" instead of "weburl".
		        item.put("url", url);
		        
		        item.put("desc", desc);
		        

					
			}
		
		else if(key_name_.equalsIgnoreCase("yogurt") || key_name_.equalsIgnoreCase("yoga")){
			                    
		        String title = json.getString("title");                     //title
		        String image = json.getString("image");                   //image url
		        String url = json.getString("url");                     //page url 
		        String desc = json.getString("desc");                     //template description
		        
		        item.put("title", title);
		        item.put("subtitle", title);
		        item.put("image", R.drawable.blank );
		        item.put("flag_path", image);
		        item.put("weburl", url);
			item.put("desc", desc);
		}
		
		else if(key_name_.equalsIgnoreCase("bmi")){
			                    
		        String title = json.getString("title");                     //title
		        String date = json.getString("date");
		       
		        
		        item.put("title", title);
		        item.put("date", date);
		        
		}
		else if(key_name_.equalsIgnoreCase("alert")){
            
	        // The JSON field alert_unread is stored under the map key "alert_untrad", so readers
	        // of the map must use that spelling.
	        String result = json.getString("result");
	        String alert_title = json.getString("alert_title");
	        String alert_message = json.getString("alert_message");
	        String alert_date = json.getString("alert_date");
	        String alert_no = json.getString("alert_no");
	        String alert_untrad = json.getString("alert_unread");
	        
	        item.put("result", result);
	        item.put("alert_title", alert_title);
	        item.put("alert_message", alert_message);
	        item.put("alert_date", alert_date);
	        item.put("alert_no", alert_no);
	        item.put("alert_untrad", alert_untrad);
		}
		
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return item;
}

/**
 * Converts every object through getItems and drops null results. With nearest_ off, the list
 * follows array order. With it on, items go into a map keyed by their parsed "index" and are
 * emitted in ascending key order.
 */
public List<HashMap<String, Object>> getDatas(JSONArray array) {
    int size = array.length();
    
    List<HashMap<String, Object>> items;
    items = new ArrayList<>();
    HashMap sortedHashMap = new HashMap();
    
    HashMap<String, Object> item; 
    
    JSONObject json;
    
    for (int i = 0; i < size; i++) {
            try {
                    json = (JSONObject) array.get(i);
                    item = getItems(json);
                    if(item!=null){
                    	if(nearest_){
                    		// Only clinic-type items carry "index", parsed here as a base-10 int.
                    		// Two items with the same index keep only the later one. For example,
                    		// indexes "3", "1", "2" come out in the order 1, 2, 3.
                    		int index = Integer.parseInt((String)item.get("index"));
                    		sortedHashMap.put(index, item);
                    	}
                    	else
                    		items.add(item);
                    }  
            } catch (JSONException e) { 
                    e.printStackTrace();
            }
    }
    if(nearest_){
    	 List<Integer> mapKeys = new ArrayList<>(sortedHashMap.keySet());
	        Collections.sort(mapKeys);
	        int keys_size = mapKeys.size();
	        for (int i = 0; i < keys_size; i++) {
	        	items.add((HashMap)sortedHashMap.get(mapKeys.get(i)));
		      }
	        // Reset so the next call returns array order unless the caller sets the flag again.
	        nearest_ = false;
    }
    
 
    return items;
}

/**
 * Stores arr_name and keyword in the shared fields so getItems applies them, and they stay set
 * afterwards. Returns null when jobj has no array under arr_name.
 */
public List<HashMap<String, Object>> parse(JSONObject jobj, String arr_name, String keyword) {
	JSONArray array = null;
	try {
		key_name_ = arr_name;
		keyword_ = keyword;
		array =  jobj.getJSONArray(arr_name);
	} catch (JSONException e) {
		e.printStackTrace();
		return null;
	}
	return getDatas(array);

}
/**
 * Same per-element loop as getDatas, but through parseJsonObject, with no keyword filter, no index
 * sort and no use of key_name_.
 */
public List<HashMap<String, Object>> parseArray(JSONArray array) {
	int size = array.length();
    HashMap<String, Object> data; 
    List<HashMap<String, Object>> items;
    items = new ArrayList<>();    
    JSONObject json;
    
    for (int i = 0; i < size; i++) {
            try {
                    json = (JSONObject) array.get(i);
                    data = parseJsonObject(json);
                    if(data!=null)
                    	items.add(data);
            } catch (JSONException e) { 
                    e.printStackTrace();
            }
    }
	return items;    
}

/**
 * Maps Title, ImageUrl, ContentUrl and TemplateDesc onto the same keys as the numbered branch of
 * getItems, so both feed the same list display. A missing field yields an empty map.
 */
private HashMap<String, Object> parseJsonObject(JSONObject jsonobj) {
	HashMap<String, Object> item = new HashMap<>();
	try {
		 String title = jsonobj.getString("Title");                     //title
	        String image = jsonobj.getString("ImageUrl");                   //image url
	        String url = jsonobj.getString("ContentUrl");                     //page url 
	        String desc = jsonobj.getString("TemplateDesc");                     //template description
	        
	        item.put("title", title);
	        item.put("subtitle", title);
	        item.put("image", R.drawable.blank );
	        item.put("flag_path", image);
	        item.put("weburl", url);
		item.put("desc", desc);
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return item;
}
}
