package com.torlevan.nap.console;

public interface Printer
{
   void print(String text);
}
