package com.tallevio.motor.classes;

import java.io.Serializable;

/**
 * Filter chosen on FilterCarsActivity and passed back to CarsActivity as the "filter" extra.
 * Ids are decimal text; rentType is "1" hour, "2" day, "3" month; rentWithDriver "1" yes,
 * "2" no, "3" upon request; null means not chosen.
 */
public class CarFilter implements Serializable {

    private String carTypeId;
    private String carModelId;
    private String carYearId;
    private String rentType;
    private String rentWithDriver;

    public String getCarTypeId() {
        return carTypeId;
    }

    public void setCarTypeId(String carTypeId) {
        this.carTypeId = carTypeId;
    }

    public String getCarModelId() {
        return carModelId;
    }

    public void setCarModelId(String carModelId) {
        this.carModelId = carModelId;
    }

    public String getCarYearId() {
        return carYearId;
    }

    public void setCarYearId(String carYearId) {
        this.carYearId = carYearId;
    }

    public String getRentType() {
        return rentType;
    }

    public void setRentType(String rentType) {
        this.rentType = rentType;
    }

    public String getRentWithDriver() {
        return rentWithDriver;
    }

    public void setRentWithDriver(String rentWithDriver) {
        this.rentWithDriver = rentWithDriver;
    }
}
