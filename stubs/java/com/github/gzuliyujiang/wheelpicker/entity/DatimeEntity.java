// Stand-in for AndroidPicker's DatimeEntity: a DateEntity plus a TimeEntity.
package com.github.gzuliyujiang.wheelpicker.entity;

import java.io.Serializable;
import java.util.Calendar;

public class DatimeEntity implements Serializable {

    private DateEntity date;
    private TimeEntity time;

    public static DatimeEntity now() {
        DatimeEntity entity = new DatimeEntity();
        entity.setDate(DateEntity.today());
        entity.setTime(TimeEntity.now());
        return entity;
    }

    public static DatimeEntity yearOnFuture(int years) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, years);
        DatimeEntity entity = new DatimeEntity();
        entity.setDate(DateEntity.target(calendar));
        entity.setTime(TimeEntity.target(calendar));
        return entity;
    }

    public DateEntity getDate() {
        return date;
    }

    public void setDate(DateEntity date) {
        this.date = date;
    }

    public TimeEntity getTime() {
        return time;
    }

    public void setTime(TimeEntity time) {
        this.time = time;
    }

    public long toTimeInMillis() {
        return date.toTimeInMillis() + time.toTimeInMillis();
    }

    @Override
    public String toString() {
        return date + " " + time;
    }
}
