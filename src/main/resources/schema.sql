-- Tables of the station service (PostgreSQL). Per-station tables (pz_<code>_data, ...) are made by other programs.
SET client_min_messages = warning;

-- station links
CREATE TABLE IF NOT EXISTS lien_stations (
  idstation VARCHAR(255) NOT NULL,
  typestation BIGINT NOT NULL,
  idstationliee VARCHAR(255) NOT NULL,
  typestationliee BIGINT NOT NULL
);

-- piezometers

-- ades

-- reference

-- events

-- operations

-- campaigns

-- pluviometers
