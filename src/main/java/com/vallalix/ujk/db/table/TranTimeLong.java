/*
 * A table row that links a user id and a date string to an integer value, tranTimeLong. The
 * DataType marks give each column's SQL type and size, with id as the autoincrement integer key.
 * The rest of the class is accessors and a toString for logging.
 */
package com.vallalix.ujk.db.table;

import com.ixbelor.shanshanpendi.db.base.DataType;

public class TranTimeLong {
    @DataType(primaryKey = " primary key autoincrement ", type = "integer", length = "")
    private int id = -1;

    @DataType(primaryKey = "", type = "varchar", length = "(200)")
    private String userId;

    @DataType(primaryKey = "", type = "varchar", length = "(20)")
    private String tranDate;

    @DataType(primaryKey = "", type = "integer", length = "")
    private int tranTimeLong;

    public TranTimeLong() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTranDate() {
        return tranDate;
    }

    public void setTranDate(String tranDate) {
        this.tranDate = tranDate;
    }

    public int getTranTimeLong() {
        return tranTimeLong;
    }

    public void setTranTimeLong(int tranTimeLong) {
        this.tranTimeLong = tranTimeLong;
    }

    @Override
    public String toString() {
        // String fields are printed in single quotes. A null value prints as the word null.
        return "TranTimeLong{" +
                "id=" + id +
                ", userId='" + userId + '\'' +
                ", tranDate='" + tranDate + '\'' +
                ", tranTimeLong=" + tranTimeLong +
                '}';
    }
}
