/*
 * Plain mutable holder for two int values set at construction.
 */
package com.sollavik.focus.director.queuemonitor;

class IntPair
{
    int first;
    int second;

    public IntPair(int a, int b)
    {
        first = a;
        second = b;
    }
}
