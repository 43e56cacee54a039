package com.fenbevia.jsq.concrete.main.vip.experience;

import android.text.TextUtils;

import com.fenbevia.jsq.app.AppManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * The banned-word filter of posts and comments. The words are read once, on first use, from the
 * app's "keywords.txt" asset (UTF-8, one word per line) into a character tree. A word found as
 * written is a keyword match; a word found with spaces or symbols between its characters ("a b",
 * "a*b") is an other match. Letters are compared ignoring case.
 */
public class KeyWordFilter {
    private static final String WORDS_ASSET = "keywords.txt";

    private static KeyWordFilter instance;

    private final Node root = new Node();

    private boolean loaded;

    private boolean active;

    private static class Node {
        final Map<Character, Node> children = new HashMap<>();
        boolean wordEnd;
    }

    public static synchronized KeyWordFilter getInstance() {
        if (instance == null) {
            instance = new KeyWordFilter();
        }
        return instance;
    }

    /**
     * Whether a word list was read. Without one nothing is ever matched.
     */
    public boolean isActive() {
        load();
        return active;
    }

    /**
     * The text with every matched word replaced by as many '*'.
     */
    public String filter(String text) {
        load();
        StringBuilder builder = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            int end = matchEnd(text, i, false);
            if (end < 0) {
                end = matchEnd(text, i, true);
            }
            if (end < 0) {
                builder.append(text.charAt(i));
                i++;
            } else {
                for (; i < end; i++) {
                    builder.append('*');
                }
            }
        }
        return builder.toString();
    }

    /**
     * The text as HTML with keyword matches wrapped in keyTagStart/keyTagEnd and other matches in
     * allTagStart/allTagEnd. skipKey "1" leaves keyword matches unmarked and skipAll "1" the other
     * ones; "0" marks them.
     */
    public String highlight(String text, String skipKey, String skipAll, String keyTagStart, String keyTagEnd,
                            String allTagStart, String allTagEnd) {
        load();
        boolean markKey = !"1".equals(skipKey);
        boolean markAll = !"1".equals(skipAll);
        StringBuilder builder = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            int end = markKey ? matchEnd(text, i, false) : -1;
            if (end > 0) {
                builder.append(keyTagStart).append(TextUtils.htmlEncode(text.substring(i, end))).append(keyTagEnd);
                i = end;
                continue;
            }
            end = markAll ? matchEnd(text, i, true) : -1;
            if (end > 0) {
                builder.append(allTagStart).append(TextUtils.htmlEncode(text.substring(i, end))).append(allTagEnd);
                i = end;
                continue;
            }
            builder.append(TextUtils.htmlEncode(String.valueOf(text.charAt(i))));
            i++;
        }
        return builder.toString();
    }

    /**
     * The end of the longest word starting at start, or -1. With skipSeparators, spaces and
     * symbols between the word's characters are passed over, and only a match that has some is
     * returned.
     */
    private int matchEnd(String text, int start, boolean skipSeparators) {
        Node node = root;
        int end = -1;
        boolean separated = false;
        for (int i = start; i < text.length(); i++) {
            char c = text.charAt(i);
            if (skipSeparators && i > start && isSeparator(c)) {
                separated = true;
                continue;
            }
            node = node.children.get(Character.toLowerCase(c));
            if (node == null) {
                break;
            }
            if (node.wordEnd && separated == skipSeparators) {
                end = i + 1;
            }
        }
        return end;
    }

    private static boolean isSeparator(char c) {
        return !Character.isLetterOrDigit(c);
    }

    private synchronized void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(
                    AppManager.getInstance().getAssets().open(WORDS_ASSET), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                addWord(line.trim());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void addWord(String word) {
        if (word.isEmpty()) {
            return;
        }
        Node node = root;
        for (int i = 0; i < word.length(); i++) {
            char c = Character.toLowerCase(word.charAt(i));
            Node child = node.children.get(c);
            if (child == null) {
                child = new Node();
                node.children.put(c, child);
            }
            node = child;
        }
        node.wordEnd = true;
        active = true;
    }
}
