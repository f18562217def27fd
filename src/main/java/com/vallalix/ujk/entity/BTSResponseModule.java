/*
 * Parses one comma-separated status line from a device into string fields and checks it against
 * the checksum in its last part. The constructor does all the work. It splits the line, takes the
 * command from the text after the first colon, stores ten raw fields through their setters, then
 * adds the command's first character code to the nine numeric fields and compares the total with
 * the trailing sum. isFullPackage reports the result. Any parse failure is swallowed, so the flag
 * stays false and any field not yet set stays null.
 */
package com.vallalix.ujk.entity;

import java.io.Serializable;

public class BTSResponseModule implements Serializable {

    /**
     * Only its first character enters the checksum. The class has no getter for it.
     */
    private String cmd;

    private String count;
    private String numPhase;
    private String intensityCHL;
    private String intensityCHR;
    private String bat;
    private String stateRunning;
    private String statePhase;
    private String remainingTime;
    private String wavepercent;
    private String sum;

    private boolean isFullPackage;

    /**
     * Needs at least 11 comma-separated parts. With fewer, indexing result[10] throws and is
     * caught silently, so only cmd has been set and isFullPackage stays false.
     */
    public BTSResponseModule(String response) {
        try {
            String[] result = response.split(",");
            // If the first part has no colon, indexOf returns -1 and the substring starts at 0, so
            // the whole trimmed part becomes the command.
            cmd = result[0].substring(result[0].indexOf(":") + 1, result[0].length()).trim();
            // All non-digit characters are stripped, so trailing line endings or a label around
            // the number do not stop the comparison.
            sum = result[10].replaceAll("\\D", "");

            // The fields are stored untrimmed. A value with spaces around it makes
            // Integer.parseInt throw below, which leaves isFullPackage false.
            setCount(result[1]);
            setNumPhase(result[2]);
            setIntensityCHL(result[3]);
            setIntensityCHR(result[4]);
            setBat(result[5]);
            setStateRunning(result[6]);
            setStatePhase(result[7]);
            setRemainingTime(result[8]);
            setWavepercent(result[9]);

            // checksum: first command char plus all numeric fields must equal the trailing sum
            int data = cmd.charAt(0) + Integer.parseInt(getCount()) + Integer.parseInt(getNumPhase()) + Integer.parseInt(getIntensityCHL()) +
                    Integer.parseInt(getIntensityCHR()) + Integer.parseInt(getBat()) + Integer.parseInt(getStateRunning()) + Integer.parseInt(getStatePhase()) +
                    Integer.parseInt(getRemainingTime()) + Integer.parseInt(getWavepercent());
            // Example: for "X:A,1,2,3,4,5,6,7,8,9,110" the command is "A" with code 65. Adding 1
            // through 9 gives 45, and 65 plus 45 is 110, which equals the digits of the last part,
            // so the flag is set to true. A total of 111 would set it to false.
            setFullPackage(String.valueOf(data).equals(sum));
        } catch (Exception e) {
        }

    }

    /**
     * True only when the line parsed fully and the checksum matched. It is false for any malformed
     * input.
     */
    public boolean isFullPackage() {
        return isFullPackage;
    }

    public void setFullPackage(boolean fullPackage) {
        isFullPackage = fullPackage;
    }

    public String getWavepercent() {
        return wavepercent;
    }

    public void setWavepercent(String wavepercent) {
        this.wavepercent = wavepercent;
    }

    public String getRemainingTime() {
        return remainingTime;
    }

    public void setRemainingTime(String remainingTime) {
        this.remainingTime = remainingTime;
    }

    public String getStatePhase() {
        return statePhase;
    }

    public void setStatePhase(String statePhase) {
        this.statePhase = statePhase;
    }

    public String getStateRunning() {
        return stateRunning;
    }

    public void setStateRunning(String stateRunning) {
        this.stateRunning = stateRunning;
    }

    public String getBat() {
        return bat;
    }

    public void setBat(String bat) {
        this.bat = bat;
    }

    public String getIntensityCHR() {
        return intensityCHR;
    }

    public void setIntensityCHR(String intensityCHR) {
        this.intensityCHR = intensityCHR;
    }

    public String getIntensityCHL() {
        return intensityCHL;
    }

    public void setIntensityCHL(String intensityCHL) {
        this.intensityCHL = intensityCHL;
    }

    public String getNumPhase() {
        return numPhase;
    }

    public void setNumPhase(String numPhase) {
        this.numPhase = numPhase;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
