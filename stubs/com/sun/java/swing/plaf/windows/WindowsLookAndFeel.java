// Stand-in for the Windows host: Linux JDKs lack the Windows look and feel that NDCalendar.main
// asks for by name, so Swing's own cross-platform look and feel answers under that name.
package com.sun.java.swing.plaf.windows;

public class WindowsLookAndFeel extends javax.swing.plaf.metal.MetalLookAndFeel {
}
