<?xml version="1.0" encoding="utf-8"?>
<apps>
  <app>
    <appname>Photo Frames</appname>
    <appurl>https://play.google.com/store/apps/details?id=com.example.frames</appurl>
    <iconurl>https://apps.example/appdata/icons/frames.png</iconurl>
  </app>
  <app>
    <appname>Shop Offers</appname>
    <appurl>https://play.google.com/store/apps/details?id=com.example.shop</appurl>
    <iconurl>https://apps.example/appdata/icons/shop.png</iconurl>
  </app>
</apps>
