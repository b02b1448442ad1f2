/*
 * A mutable record for one watch face listing, holding its author, download and preview links,
 * binary size, popularity count, creation date, tag list and many Boolean flags for features,
 * languages, backgrounds and clock styles. Every field is set and read through plain setters and
 * getters with no checks, so any field may be null until it is set. Equality and hashing look only
 * at createDate, while the natural order looks only at count, so count must be set on every face
 * before a list of them is sorted.
 */
package app.menu;

import java.util.List;
import java.util.Objects;

public class WatchFace implements Comparable<WatchFace>{
    /**
     * All flags use the Boolean wrapper, so a getter returns null for any flag never set; callers
     * that unbox it to boolean would throw a NullPointerException.
     */
    private Boolean active;
    private Boolean all_language;
    private Boolean analog;
    private String author;
    private Boolean awFlag;
    private Boolean battery;
    private Boolean bg_black;
    private Boolean bg_other;
    private Boolean bg_white;
    private Long binSize;
    private String binUrl;
    private Boolean calories;
    /**
     * Sort key for compareTo; a null here makes comparing this face throw.
     */
    private Long count;
    /**
     * The only field that equals and hashCode read, so it acts as the identity of a face.
     */
    private Long createDate;
    private Boolean date;
    private Boolean dayOfWeek;
    private Boolean deutsch;
    private Boolean digital;
    private Boolean distance;
    private Boolean donate;
    private String donateLink;
    private Boolean english;
    /**
     * Read back by both getFirestoreId and getId; setId leaves it as it is, so setFirestoreId is
     * the only method here that writes it.
     */
    @g.i.d.z.h_2
    private String firestoreId;
    private Boolean french;
    private String gifUrl;
    private Boolean hour_12;
    private Boolean hour_24;
    private String id;
    private Boolean italian;
    private Boolean pdaFlag;
    private String pngUrl;
    private Boolean polish;
    private Boolean portuguese;
    private Boolean pulse;
    private Boolean russian;
    private Boolean seconds;
    private Boolean spanish;
    private String srcLink;
    private Boolean steps;
    /**
     * Held by reference: setTagArray stores the given list and getTagArray returns that same list,
     * so changes made through either are seen by this face.
     */
    private List<String> tagArray;
    private Boolean ukraine;
    private Boolean weather;

    // Sorts by descending count
    @Override
    public int compareTo(WatchFace o) {
        // Arguments are swapped against the usual order: with this count 5 and o count 9,
        // 9.compareTo(5) is positive, so this face sorts after o and the larger count comes first.
        // Faces with equal counts compare as 0 whatever their createDate. If either count is null,
        // a NullPointerException is thrown.
        return o.getCount().compareTo(getCount());
    }

    @Override
    public boolean equals(Object obj){
        if(this == obj){
            return true;
        }
        // Requires the exact same runtime class, so an instance of a subclass is never equal to a
        // plain WatchFace, even with the same createDate.
        if(obj == null || WatchFace.class != obj.getClass()){
            return false;
        }
        WatchFace watchFace = (WatchFace) obj;
        // Identity rests on createDate alone. Two null dates are equal, as their hashes are.
        return Objects.equals(createDate, watchFace.createDate);
    }

    public Boolean getActive() {
        return active;
    }

    public Boolean getAll_language() {
        return all_language;
    }

    public Boolean getAnalog() {
        return analog;
    }

    public String getAuthor() {
        return author;
    }

    public Boolean getAwFlag() {
        return awFlag;
    }

    public Boolean getBattery() {
        return battery;
    }

    public Boolean getBg_black() {
        return bg_black;
    }

    public Boolean getBg_other() {
        return bg_other;
    }

    public Boolean getBg_white() {
        return bg_white;
    }

    public Long getBinSize() {
        return binSize;
    }

    public String getBinUrl() {
        return binUrl;
    }

    public Boolean getCalories() {
        return calories;
    }

    public Long getCount() {
        return count;
    }

    public Long getCreateDate() {
        return createDate;
    }

    public Boolean getDate() {
        return date;
    }

    public Boolean getDayOfWeek() {
        return dayOfWeek;
    }

    public Boolean getDeutsch() {
        return deutsch;
    }

    public Boolean getDigital() {
        return digital;
    }

    public Boolean getDistance() {
        return distance;
    }

    public Boolean getDonate() {
        return donate;
    }

    public String getDonateLink() {
        return donateLink;
    }

    public Boolean getEnglish() {
        return english;
    }

    public String getFirestoreId() {
        return firestoreId;
    }

    public Boolean getFrench() {
        return french;
    }

    public String getGifUrl() {
        return gifUrl;
    }

    public Boolean getHour_12() {
        return hour_12;
    }

    public Boolean getHour_24() {
        return hour_24;
    }

    /**
     * Returns firestoreId, so getId and getFirestoreId always give the same value.
     */
    public String getId() {
        return firestoreId;
    }

    public Boolean getItalian() {
        return italian;
    }

    public Boolean getPdaFlag() {
        return pdaFlag;
    }

    public String getPngUrl() {
        return pngUrl;
    }

    public Boolean getPolish() {
        return polish;
    }

    public Boolean getPortuguese() {
        return portuguese;
    }

    public Boolean getPulse() {
        return pulse;
    }

    public Boolean getRussian() {
        return russian;
    }

    public Boolean getSeconds() {
        return seconds;
    }

    public Boolean getSpanish() {
        return spanish;
    }

    public String getSrcLink() {
        return srcLink;
    }

    public Boolean getSteps() {
        return steps;
    }

    /**
     * Returns the stored list itself, or null if no list was set.
     */
    public List<String> getTagArray() {
        return tagArray;
    }

    public Boolean getUkraine() {
        return ukraine;
    }

    public Boolean getWeather() {
        return weather;
    }

    @Override
    public int hashCode(){
        // Hashes a one-element array holding createDate, so two faces that equals accepts get the
        // same hash. A null createDate hashes to 31, which is 31 × 1 plus 0 for the null element.
        return Objects.hash(createDate);
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public void setAll_language(Boolean all_language) {
        this.all_language = all_language;
    }

    public void setAnalog(Boolean analog) {
        this.analog = analog;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setAwFlag(Boolean awFlag) {
        this.awFlag = awFlag;
    }

    public void setBattery(Boolean battery) {
        this.battery = battery;
    }

    public void setBg_black(Boolean bg_black) {
        this.bg_black = bg_black;
    }

    public void setBg_other(Boolean bg_other) {
        this.bg_other = bg_other;
    }

    public void setBg_white(Boolean bg_white) {
        this.bg_white = bg_white;
    }

    public void setBinSize(Long binSize) {
        this.binSize = binSize;
    }

    public void setBinUrl(String binUrl) {
        this.binUrl = binUrl;
    }

    public void setCalories(Boolean calories) {
        this.calories = calories;
    }

    public void setCount(Long count) {
        this.count = count;
    }

    /**
     * Changing createDate changes both equality and hashCode, so a face already stored in a
     * hash-based set or map may no longer be found under its new hash.
     */
    public void setCreateDate(Long createDate) {
        this.createDate = createDate;
    }

    public void setDate(Boolean date) {
        this.date = date;
    }

    public void setDayOfWeek(Boolean dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public void setDeutsch(Boolean deutsch) {
        this.deutsch = deutsch;
    }

    public void setDigital(Boolean digital) {
        this.digital = digital;
    }

    public void setDistance(Boolean distance) {
        this.distance = distance;
    }

    public void setDonate(Boolean donate) {
        this.donate = donate;
    }

    public void setDonateLink(String donateLink) {
        this.donateLink = donateLink;
    }

    public void setEnglish(Boolean english) {
        this.english = english;
    }

    public void setFirestoreId(String firestoreId) {
        this.firestoreId = firestoreId;
    }

    public void setFrench(Boolean french) {
        this.french = french;
    }

    public void setGifUrl(String gifUrl) {
        this.gifUrl = gifUrl;
    }

    public void setHour_12(Boolean hour_12) {
        this.hour_12 = hour_12;
    }

    public void setHour_24(Boolean hour_24) {
        this.hour_24 = hour_24;
    }

    // Leaves firestoreId unchanged; the given value is ignored
    public void setId(String id) {
        this.firestoreId = this.firestoreId;
    }

    public void setItalian(Boolean italian) {
        this.italian = italian;
    }

    public void setPdaFlag(Boolean pdaFlag) {
        this.pdaFlag = pdaFlag;
    }

    public void setPngUrl(String pngUrl) {
        this.pngUrl = pngUrl;
    }

    public void setPolish(Boolean polish) {
        this.polish = polish;
    }

    public void setPortuguese(Boolean portuguese) {
        this.portuguese = portuguese;
    }

    public void setPulse(Boolean pulse) {
        this.pulse = pulse;
    }

    public void setRussian(Boolean russian) {
        this.russian = russian;
    }

    public void setSeconds(Boolean seconds) {
        this.seconds = seconds;
    }

    public void setSpanish(Boolean spanish) {
        this.spanish = spanish;
    }

    public void setSrcLink(String srcLink) {
        this.srcLink = srcLink;
    }

    public void setSteps(Boolean steps) {
        this.steps = steps;
    }

    /**
     * Stores the caller's list without copying it, and accepts null.
     */
    public void setTagArray(List<String> tagArray) {
        this.tagArray = tagArray;
    }

    public void setUkraine(Boolean ukraine) {
        this.ukraine = ukraine;
    }

    public void setWeather(Boolean weather) {
        this.weather = weather;
    }
}
