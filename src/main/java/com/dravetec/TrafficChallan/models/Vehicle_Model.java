/*
 * Holds a vehicle and one challan entry for it as ten public strings: registration, vehicle type
 * and vehicle, colour, date, challan number, offense type and place, fine amount and payment
 * status. Every field can be read directly or through a getter and setter that does no validation.
 * There is no constructor, so each value starts as null until it is set.
 */
package com.dravetec.TrafficChallan.models;

public class Vehicle_Model {
    public String Regno;
    public String Vehicle_Type;
    public String Vehicle;
    public String Color;
    public String Date;
    public String Challan_Number;
    public String Offense_Type;
    public String Offense_Place;
    /**
     * The fine amount is a String, so a caller doing any arithmetic must parse it first and handle
     * text that is empty or not numeric.
     */
    public String Fine_Amount;
    public String Payment_Status;

    public String getRegno() {
        return Regno;
    }

    public void setRegno(String regno) {
        Regno = regno;
    }

    public String getVehicle_Type() {
        return Vehicle_Type;
    }

    public void setVehicle_Type(String vehicle_Type) {
        Vehicle_Type = vehicle_Type;
    }

    public String getVehicle() {
        return Vehicle;
    }

    public void setVehicle(String vehicle) {
        Vehicle = vehicle;
    }

    public String getColor() {
        return Color;
    }

    public void setColor(String color) {
        Color = color;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getChallan_Number() {
        return Challan_Number;
    }

    public void setChallan_Number(String challan_Number) {
        Challan_Number = challan_Number;
    }

    public String getOffense_Type() {
        return Offense_Type;
    }

    public void setOffense_Type(String offense_Type) {
        Offense_Type = offense_Type;
    }

    public String getOffense_Place() {
        return Offense_Place;
    }

    public void setOffense_Place(String offense_Place) {
        Offense_Place = offense_Place;
    }

    public String getFine_Amount() {
        return Fine_Amount;
    }

    public void setFine_Amount(String fine_Amount) {
        Fine_Amount = fine_Amount;
    }

    public String getPayment_Status() {
        return Payment_Status;
    }

    public void setPayment_Status(String payment_Status) {
        Payment_Status = payment_Status;
    }


}
