/*
 * Holds a set of payment channels as a list of Channel_list entries, plus two top-level ints,
 * last_success_channel and google_gift_diamond. Each entry has a display name and icon, int
 * channel and type codes, a String channel name, currency, country, language, version and a
 * gift_diamond count. All members are plain getters and setters; nothing here selects, filters or
 * orders a channel.
 */
package vchat.common.entity;

import java.util.List;

public class PayChannelBean {

    /**
     * An int kept apart from the list; nothing in this class matches it against any entry's
     * pay_channel.
     */
    private int last_success_channel;
    private int google_gift_diamond;
    /**
     * getChannel_list returns this same list object, not a copy, so changes made through the
     * getter change this bean. The field is null until set.
     */
    private List<Channel_list> channel_list;

    public List<Channel_list> getChannel_list() {
        return channel_list;
    }

    public void setChannel_list(List<Channel_list> channel_list) {
        this.channel_list = channel_list;
    }

    public int getLast_success_channel() {
        return last_success_channel;
    }

    public void setLast_success_channel(int last_success_channel) {
        this.last_success_channel = last_success_channel;
    }

    public int getGoogle_gift_diamond() {
        return google_gift_diamond;
    }

    public void setGoogle_gift_diamond(int google_gift_diamond) {
        this.google_gift_diamond = google_gift_diamond;
    }

    /**
     * A non-static inner class, so creating one in code needs an enclosing PayChannelBean. No
     * field carries a serialized-name annotation, so a name-based mapper such as Gson binds each
     * one by its exact spelling, snake_case or camelCase.
     */
    public class Channel_list {

        private String name;
        private String icon;
        private int pay_channel;
        /**
         * A String kept beside the int pay_channel; the two are not linked or checked against each
         * other here.
         */
        private String real_channel;
        private int pay_type;
        private String currency;
        private String countryCode;
        private String language;
        private int version;
        private int gift_diamond;

        public String getCountryCode() {
            return countryCode;
        }

        public String getCurrency() {
            return currency;
        }

        public int getGift_diamond() {
            return gift_diamond;
        }

        public String getIcon() {
            return icon;
        }

        public String getLanguage() {
            return language;
        }

        public String getName() {
            return name;
        }

        public int getPay_channel() {
            return pay_channel;
        }

        public int getPay_type() {
            return pay_type;
        }

        public String getReal_channel() {
            return real_channel;
        }

        public int getVersion() {
            return version;
        }

        public void setCountryCode(String countryCode) {
            this.countryCode = countryCode;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        /**
         * The parameter name differs from the field, but the value is stored unchanged in
         * gift_diamond.
         */
        public void setGift_diamond(int gift_diamond_count) {
            this.gift_diamond = gift_diamond_count;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPay_channel(int pay_channel) {
            this.pay_channel = pay_channel;
        }

        public void setPay_type(int pay_type) {
            this.pay_type = pay_type;
        }

        public void setReal_channel(String real_channel) {
            this.real_channel = real_channel;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        @Override
        public String toString() {
            // Builds a one-line dump of all ten fields. String fields are wrapped in single
            // quotes, so a null name prints as name='null' rather than being left out.
            return "Channel_list{" +
                    "name='" + name + '\'' +
                    ", icon='" + icon + '\'' +
                    ", pay_channel=" + pay_channel +
                    ", real_channel='" + real_channel + '\'' +
                    ", pay_type=" + pay_type +
                    ", currency='" + currency + '\'' +
                    ", countryCode='" + countryCode + '\'' +
                    ", language='" + language + '\'' +
                    ", version=" + version +
                    ", gift_diamond=" + gift_diamond +
                    '}';
        }
    }
}
