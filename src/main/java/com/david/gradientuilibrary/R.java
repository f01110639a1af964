package com.david.gradientuilibrary;

public final class R
{
  private R() {}
  
  public static final class attr
  {
    public static final int bottom_icon = 2130968699;
    public static final int bottom_text_color = 2130968700;
    public static final int text = 2130969717;
    public static final int text_size = 2130969769;
    public static final int top_icon = 2130969814;
    public static final int top_text_color = 2130969815;
    
    private attr() {}
  }
  
  public static final class id
  {
    public static final int bottom_icon_view = 2131296446;
    public static final int bottom_textview = 2131296448;
    public static final int top_icon_view = 2131298685;
    public static final int top_textview = 2131298687;
    
    private id() {}
  }
  
  public static final class layout
  {
    public static final int gradient_icon_layout = 2131493188;
    public static final int gradient_textview_layout = 2131493189;
    
    private layout() {}
  }
  
  public static final class string
  {
    public static final int app_name = 2131756119;
    
    private string() {}
  }
  
  public static final class styleable
  {
    public static final int[] GradientIconView = { 2130968699, 2130969814 };
    public static final int GradientIconView_bottom_icon = 0;
    public static final int GradientIconView_top_icon = 1;
    public static final int[] GradientTextView = { 2130968700, 2130969717, 2130969769, 2130969815 };
    public static final int GradientTextView_bottom_text_color = 0;
    public static final int GradientTextView_text = 1;
    public static final int GradientTextView_text_size = 2;
    public static final int GradientTextView_top_text_color = 3;
    
    private styleable() {}
  }
}
