/*
 * One shared instance is reached through getInstance, and it carries a public titles list that
 * callers read or fill directly.
 */
package app.util;

import java.util.ArrayList;

import codes.StreamEvent;

public class TitleStack {

    public final static TitleStack instance = new TitleStack();

    public static TitleStack getInstance(){
        return instance;
    }

    public TitleStack(){}


    public void push(StreamEvent streamEvent) {
    }

    public void pushWithBase(StreamEvent streamEvent, StreamEvent baseEvent) {
    }

    public void pushNamed(String name, String baseName) {
    }


    /**
     * Holds plain Object entries, so callers must cast whatever they take out.
     */
    public ArrayList<Object> titles = new ArrayList<>();

    @Override
    public String toString() {
        return "\r\n";
    }

    public boolean isEmpty() {
        return false;
    }

}
