package Jdts.DataObject;

/** Stand-in for the image server client's integer out-parameter holder (the code reads nothing from it). */
public class JPDBInteger
{
}
