// Stand-in for JVerification's JVerifyUIConfig (cn.jiguang.verifysdk.api): the look of the operator's
// one-key login page. The stand-in shows no such page (see JVerificationInterface), so the values are only kept.
package cn.jiguang.verifysdk.api;

/**
 * A chained Builder collects the look of the one-key login page. This stub only keeps the values,
 * unlike JVerification, where the config given to setCustomUIWithConfig styles the operator's
 * login page.
 */
public class JVerifyUIConfig {
    private final Builder builder;

    private JVerifyUIConfig(Builder builder) {
        this.builder = builder;
    }

    public static class Builder {
        private int navColor;
        private String navText;
        private int navTextColor;
        private String logoImgPath;
        private int numberColor;
        private String logBtnText;
        private int logBtnTextColor;
        private String logBtnImgPath;
        private int privacyBaseColor;
        private int privacyClauseColor;
        private boolean privacyState;

        public Builder setNavColor(int color) { navColor = color; return this; }
        public Builder setNavText(String text) { navText = text; return this; }
        public Builder setNavTextColor(int color) { navTextColor = color; return this; }
        public Builder setLogoImgPath(String drawableName) { logoImgPath = drawableName; return this; }
        public Builder setNumberColor(int color) { numberColor = color; return this; }
        public Builder setLogBtnText(String text) { logBtnText = text; return this; }
        public Builder setLogBtnTextColor(int color) { logBtnTextColor = color; return this; }
        public Builder setLogBtnImgPath(String drawableName) { logBtnImgPath = drawableName; return this; }
        public Builder setAppPrivacyColor(int baseColor, int clauseColor) { privacyBaseColor = baseColor; privacyClauseColor = clauseColor; return this; }
        public Builder setPrivacyState(boolean checked) { privacyState = checked; return this; }

        public JVerifyUIConfig build() {
            return new JVerifyUIConfig(this);
        }
    }
}
