/*
 * Holds one day of a check-in calendar, filled through setters because no field carries a JSON
 * key. Getters exist for five of its values. totalPoint has only a setter, and gift and giftImage
 * are neither set nor read here except by toString.
 */
package app.model;

public class CheckInItem {
    private int dayNumber;
    private String date;
    private boolean signed;
    private boolean today;
    private int dayPoint;
    private String gift;
    private int totalPoint;
    private String giftImage;

    public int getDayNumber() {
        return dayNumber;
    }

    public String getDate() {
        return date;
    }

    public int getDayPoint() {
        return dayPoint;
    }

    public boolean getSigned() {
        return signed;
    }

    public boolean getToday() {
        return today;
    }

    public void setDayNumber(int dayNumber) {
        this.dayNumber = dayNumber;
    }

    public void setTotalPoint(int totalPoint) {
        this.totalPoint = totalPoint;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDayPoint(int dayPoint) {
        this.dayPoint = dayPoint;
    }

    public void setSigned(boolean signed) {
        this.signed = signed;
    }

    public void setToday(boolean today) {
        this.today = today;
    }

    @Override
    public String toString() {
        // Leaves out dayNumber and totalPoint, so log lines do not show them.
        return "CheckInItemEntity{" + "date='" + date + '\'' + ", isToday=" + today + ", isSigned=" + signed + ", gift='" + gift + '\'' + ", giftImage='" + giftImage + '\'' + ", dayPoint=" + dayPoint + '}';
    }
}
