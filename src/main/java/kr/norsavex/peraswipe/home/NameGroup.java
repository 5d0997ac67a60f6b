/*
 * Named group whose children list of strings starts empty on construction.
 */
package kr.norsavex.peraswipe.home;

import java.util.ArrayList;

/**
 * 이름으로 그룹화된 값
 * */
public class NameGroup {
	public String name;
    public ArrayList<String> children;

    NameGroup(String name) {
        this.name = name;
        children = new ArrayList<>();
    }
}
