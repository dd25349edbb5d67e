<?xml version="1.0" encoding="utf-8"?>
<apps>
  <app>
    <appname>Shop Offers</appname>
    <appdesc>Daily deals in one place</appdesc>
    <appurl>https://play.google.com/store/apps/details?id=com.example.shop</appurl>
    <pkgname>com.example.shop</pkgname>
    <appicon>https://apps.example/appdata/icons/shop.png</appicon>
  </app>
  <app>
    <appname>Photo Frames</appname>
    <appdesc>Frames for your photos</appdesc>
    <appurl>https://play.google.com/store/apps/details?id=com.example.frames</appurl>
    <pkgname>com.example.frames</pkgname>
    <appicon>https://apps.example/appdata/icons/frames.png</appicon>
  </app>
</apps>
