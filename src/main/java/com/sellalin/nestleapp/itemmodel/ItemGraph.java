/*
 * Holds one graph entry: its number and name as strings plus an int color, all public and mutable.
 */
package com.sellalin.nestleapp.itemmodel;

public class ItemGraph {
    public String graphNumber;
    public String graphName;
    public int color;


    public ItemGraph(String graphNumber, String graphName, int color) {
        this.graphNumber = graphNumber;
        this.graphName = graphName;
        this.color = color;
    }
}
