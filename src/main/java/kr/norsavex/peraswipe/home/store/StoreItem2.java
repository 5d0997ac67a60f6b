package kr.norsavex.peraswipe.home.store;

public class StoreItem2 {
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

    public StoreItem2(String id, String title, String description, String[] l, String[] tags, String[] options) {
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
}
