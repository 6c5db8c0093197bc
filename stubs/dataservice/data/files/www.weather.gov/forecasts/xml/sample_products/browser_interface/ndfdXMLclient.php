<?xml version="1.0"?>
<dwml version="1.0">
  <head>
    <product srsName="WGS 1984" concise-name="time-series" operational-mode="official">
      <title>NOAA's National Weather Service Forecast Data</title>
    </product>
  </head>
  <data>
    <location>
      <location-key>point1</location-key>
      <point latitude="44.26" longitude="-72.58"/>
    </location>
    <time-layout time-coordinate="local" summarization="none">
      <layout-key>k-p12h-n1-1</layout-key>
      <start-valid-time>2026-12-11T06:00:00-05:00</start-valid-time>
      <end-valid-time>2026-12-11T18:00:00-05:00</end-valid-time>
    </time-layout>
    <parameters applicable-location="point1">
      <hazards time-layout="k-p12h-n1-1">
        <name>Watches, Warnings, and Advisories</name>
        <hazard-conditions>
          <hazard hazardCode="WS.W" phenomena="Winter Storm" significance="Warning" hazardType="long duration">
            <hazardTextURL>http://forecast.weather.gov/wwamap/wwatxtget.php?cwa=BTV&amp;wwa=Winter%20Storm%20Warning</hazardTextURL>
          </hazard>
        </hazard-conditions>
      </hazards>
    </parameters>
  </data>
</dwml>
