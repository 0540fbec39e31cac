/*
 * Holds one challan row as seven strings, filled one by one through the Set methods and read back
 * through the matching Get methods. There is no constructor, so any field that is never set stays
 * null. Dates and amounts are kept as plain text and never parsed.
 */
package com.dravetec.TrafficChallan.models;

public class PogoHome {
    /**
     * The fields are package-private, so other classes in the models package can also read and
     * write them directly.
     */
    String No;
    String Date;
    String ChallanNumber;
    String Type;
    String Place;
    String FineAmount;
    String PaymentStatus;

    public void SetNo(String No) {
        this.No = No;
    }

    public String GetNo()
    {
        return No;
    }

    public void SetDate(String Date)
    {
        this.Date = Date;
    }

    public String GetDate()
    {
        return Date;
    }

    public void SetChallanNumber(String ChallanNumber)
    {
        this.ChallanNumber = ChallanNumber;
    }

    public String GetChallanNumber()
    {
        return ChallanNumber;
    }

    public void SetType(String Type)
    {
        this.Type = Type;
    }

    public String GetType()
    {
        return Type;
    }

    public void SetPlace(String Place)
    {
        this.Place = Place;
    }

    public String GetPlace()
    {
        return Place;
    }

    public void SetFineAmount(String FineAmount)
    {
        this.FineAmount = FineAmount;
    }

    public String GetFineAmount()
    {
        return FineAmount;
    }

    public void SetPaymentStatus(String PaymentStatus)
    {
        this.PaymentStatus = PaymentStatus;
    }

    public String GetPaymentStatus()
    {
        return PaymentStatus;
    }
}
