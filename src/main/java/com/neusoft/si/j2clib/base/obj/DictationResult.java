/*
 * Model for one dictation result, nested three levels deep: a list of Words, each holding
 * candidate Cw entries, and each Cw holding its text w.
 */
package com.neusoft.si.j2clib.base.obj;

import java.util.List;

/**
 * 讯飞听写结果：ws为词，每个词的cw为候选，w为文字
 */
public class DictationResult {

    private List<Words> ws;

    public List<Words> getWs() {
        return ws;
    }

    public void setWs(List<Words> ws) {
        this.ws = ws;
    }

    public static class Words {
        private List<Cw> cw;

        public List<Cw> getCw() {
            return cw;
        }

        public void setCw(List<Cw> cw) {
            this.cw = cw;
        }
    }

    /**
     * Leaf of the structure; w holds the text of one candidate.
     */
    public static class Cw {
        private String w;

        public String getW() {
            return w;
        }

        public void setW(String w) {
            this.w = w;
        }
    }
}
