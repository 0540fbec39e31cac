/*
 * An empty class: it declares no fields, methods or state.
 */
package com.dravetec.TrafficChallan;

public class ReadMe {
}
