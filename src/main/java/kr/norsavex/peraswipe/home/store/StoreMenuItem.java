/*
 * Holds one store menu entry as six values: id, title and description strings plus three string
 * arrays. The named getters and the alias getters below each return one of those six fields
 * directly, so several aliases share a single value.
 */
package kr.norsavex.peraswipe.home.store;

public class StoreMenuItem {
	/**
	 * The arrays are stored by reference and the getters return those same arrays, so changes made
	 * by callers alter this item.
	 */
	String id;
    String title;
    String description;
    String[] urls;
    String[] tags;
    String[] options;

    /**
     * Arguments are stored as given with no null check, so a null reaches every getter that reads
     * that field.
     */
    public StoreMenuItem(String id, String title, String description, String[] l, String[] tags, String[] options) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.urls = l;
        this.tags = tags;
        this.options = options;
    }

    public String[] getUrls() {
        return urls;
    }

    public String getDescription() {
        return description;
    }
    
    public String getId(){
    	return id;
    }
    
    public String[] getTags(){
    	return tags;
    }
    
    public String[] getOptions(){
    	return options;
    }

    public String getTitle() {
        return title;
    }

    // The names the screens call these by: menu code, switch, link_url, notice strings, peso labels, points.
    public String getCategory() { return id; }
    public String getCode() { return id; }
    public String getStoreCode() { return id; }
    public String getMenuCode() { return id; }
    /**
     * All six flag-style aliases read title, so whichever flag name a screen calls, it gets the
     * same string.
     */
    public String getEnabledFlag() { return title; }
    public String getOnOff() { return title; }
    public String getShowFlag() { return title; }
    public String getActiveFlag() { return title; }
    public String getUseFlag() { return title; }
    public String getUseYn() { return title; }
    public String getLinkUrl() { return description; }
    public String[] getMessages() { return urls; }
    /**
     * Four of these aliases return the tags array and the five after them return options; for
     * example, getPesos() and getItems() hand back the very same array object.
     */
    public String[] getItemNames() { return tags; }
    public String[] getPesos() { return tags; }
    public String[] getPesoLabels() { return tags; }
    public String[] getItems() { return tags; }
    public String[] getItemPrices() { return options; }
    public String[] getPointValues() { return options; }
    public String[] getItemValues() { return options; }
    public String[] getItemPoints() { return options; }
    public String[] getItemIds() { return options; }
}
