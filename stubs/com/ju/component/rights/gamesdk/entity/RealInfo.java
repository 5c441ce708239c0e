// Stand-in for the Ju game SDK's real-name answer, which can't be had here.
package com.ju.component.rights.gamesdk.entity;

public class RealInfo {
    public static class RealBean {
        private int age;
        private String certNo;

        public int getAge() {
            return age;
        }

        public String getCertNo() {
            return certNo;
        }
    }
}
