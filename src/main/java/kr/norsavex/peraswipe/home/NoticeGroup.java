package kr.norsavex.peraswipe.home;

import java.util.ArrayList;

/**
 * 공지사항 그룹 값
 * */
public class NoticeGroup {
	public String title;
    public String date;
    public String seq;
    public ArrayList<String> children;

    /**
     * 생성자
     * @param title 공지사항 제목
     * @param date 공지사항 날짜
     * @param seq 공지사항 번호
     */
    NoticeGroup(String title, String date, String seq) {
        this.title = title;
        this.date = date;
        this.seq = seq;
        children = new ArrayList<>();
    }
}
